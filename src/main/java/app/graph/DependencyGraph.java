/*
 * Orders nodes by depth-first search over edges: visit appends a node to the caller's order list
 * only after every node in its list, and throws on a cycle.
 */
package app.graph;

import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;

public class DependencyGraph<T> {
  public final Object lookup;

  public final Object edges;
  public final Object order;
  public final Object visited;

  //mode为1时创建映射表集合，否则创建依赖图所需的结构
  public DependencyGraph(int mode) {
    // Any mode but 1 builds the SimpleArrayMap that addNode and visit cast edges to.
    if (mode != 1) {
      lookup = new Pools.SimplePool<>(10);
      //每个节点对应其依赖节点列表
      edges = new SimpleArrayMap<>();
      order = new ArrayList<>();
      visited = new HashSet<>();
      return;
    }
    lookup = new ArrayMap<>();
    edges = new SparseArray<>();
    order = new LongSparseArray<>();
    visited = new ArrayMap<>();
  }

  //添加依赖节点，无返回
  public void addNode(T node) {
    boolean containsKey = ((SimpleArrayMap) edges).indexOfKey(node) >= 0;
    // An existing node keeps its list; a new node maps to null, which visit treats as having no
    // dependencies.
    if(!containsKey) {
      ((SimpleArrayMap) edges).put(node, null);
    }
  }

  public void visit(T node,
                  ArrayList<T> order,
                  HashSet<T> visited) {
    boolean contains = order.contains(node);
    if(contains){
      return;
    }
    // visited holds only the nodes on the current search path, so meeting one again means a cycle.
    if(visited.contains(node)){
      throw  new RuntimeException("This graph contains cyclic dependencies");
    }

    visited.add(node);
    @SuppressWarnings("unchecked")
    ArrayList<T> impactedNodes = (ArrayList<T>) ((SimpleArrayMap) edges).getOrDefault(node, null);
    if(impactedNodes != null){
      for (int i = 0, size = impactedNodes.size(); i < size ; i++) {
        visit(impactedNodes.get(i), order, visited);
      }
    }

    // Removing the node before appending it lets a node reached again by another path return early
    // through order instead of being taken for a cycle.
    visited.remove(node);
    order.add(node);
  }

}
