package com.quasafen.heartffrapp;

import androidx.collection.SimpleArrayMap;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.anim.PiecewiseInterpolator;
import app.graph.DependencyGraph;
import app.qrcode.QuadrilateralDetector;
import cache.CacheMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** Rules of the library copies that nothing in the app calls yet (plain JVM). */
public class LibraryCopiesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void graphPlacesListedNodesFirstAndRejectsCycles() {
        DependencyGraph<String> graph = new DependencyGraph<>(0);
        for (String node : new String[]{"a", "b", "c"}) graph.addNode(node);
        SimpleArrayMap<String, ArrayList<String>> edges = (SimpleArrayMap<String, ArrayList<String>>) graph.edges;
        edges.put("a", new ArrayList<>(Arrays.asList("c", "b")));
        edges.put("c", new ArrayList<>(Arrays.asList("b")));
        ArrayList<String> order = new ArrayList<>();
        graph.visit("a", order, new HashSet<>());
        assertEquals(Arrays.asList("b", "c", "a"), order);

        edges.put("b", new ArrayList<>(Arrays.asList("a")));
        assertThrows(RuntimeException.class, () -> graph.visit("a", new ArrayList<>(), new HashSet<>()));
    }

    @Test
    public void cacheMapIteratesInInsertionOrderAndSurvivesRemoval() {
        CacheMap<String, Integer> map = new CacheMap<>();
        map.getOrPut("a", 1);
        map.getOrPut("b", 2);
        map.getOrPut("c", 3);
        assertEquals(Integer.valueOf(1), map.getOrPut("a", 9));
        List<String> seen = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : map) {
            seen.add(entry.getKey());
            if (entry.getKey().equals("a")) map.remove("b");
        }
        assertEquals(Arrays.asList("a", "c"), seen);
    }

    @Test
    public void detectorFindsTheSameCornersAsZxing() throws Exception {
        BitMatrix image = new BitMatrix(80, 60);
        image.setRegion(20, 15, 30, 25);
        ResultPoint[] corners = new QuadrilateralDetector(image, 10, 35, 27).detectCorners();
        assertArrayEquals(new WhiteRectangleDetector(image, 10, 35, 27).detect(), corners);
    }

    @Test
    public void interpolatorBlendsTheTwoValuesAroundP() {
        PiecewiseInterpolator interpolator = new PiecewiseInterpolator(new float[]{0f, 0.1f, 0.5f, 0.9f, 1f}) { };
        assertEquals(0.66f, interpolator.getInterpolation(0.6f), 1e-5f);
        assertEquals(1f, interpolator.getInterpolation(1.5f), 0f);
        assertEquals(0f, interpolator.getInterpolation(-1f), 0f);
    }
}
