/*
 * Finds four corner points of a dark shape in a binary image, starting from a square window
 * centred on a given point. The constructor fixes the window. detectCorners then pushes each side
 * of a local copy outward until it clears the dark pixels, sweeping right, bottom, left and top,
 * and repeats the sweep until a full pass crosses no dark line. It then samples short diagonals in
 * from each corner of the grown box, takes the first dark pixel near each corner, and returns the
 * four points, each moved by one pixel. A side reaching the image border, or a corner search that
 * finds nothing, throws NotFoundException.
 */
package app.qrcode;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class QuadrilateralDetector {
    public final BitMatrix image;
    public final int top;
    public final int bottom;
    public final int left;
    public final int right;
    public final int imageHeight;
    public final int imageWidth;

    /**
     * width is the window side and width / 2 is integer division. For example, width 7 around cenX
     * 10 gives left 7 and right 13, a window of seven columns.
     */
    public QuadrilateralDetector(BitMatrix image,int width, int cenX, int cenY) throws NotFoundException {
        imageWidth = image.getHeight();
        imageHeight = image.getWidth();
        this.image = image;
        left = cenX - width / 2;
        right = cenX + width / 2;
        top = cenY - width / 2;
        bottom = cenY + width / 2;
        // left and right are bounded by image.getWidth(), top and bottom by image.getHeight().
        if (top < 0 || left < 0 || bottom >= imageWidth || right >= imageHeight) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public ResultPoint[] detectCorners() throws NotFoundException {
        int left = this.left;
        int top = this.top;
        int right = this.right;
        int bottom = this.bottom;
        // Each inc_ flag records that a side has met a dark line. The flags survive across passes,
        // so after its first hit a side moves only while its edge line stays dark.
        boolean inc_left = false;
        boolean inc_right = false;
        boolean inc_bottom = false;
        boolean inc_top = false;
        // need_step is set whenever any side crosses a dark line. That forces another full pass,
        // because a grown side lengthens the lines the other sides test.
        boolean need_step = true;
        boolean atLeastOneMoveMade = false;
        // Push each side outward while it still crosses dark pixels
        while (need_step) {
            need_step = false;
            boolean test = true;
            // Before its first dark line, a side keeps stepping over empty lines; after that it
            // stops at the first empty line. Example: starting at right 13, with columns 13 to 15
            // empty, 16 and 17 dark and 18 empty, right ends at 18, one past the dark run.
            while ((test || !inc_right) && right < imageHeight) {
                test = hasDarkPixelRun(top, bottom, right, false);
                if (test) {
                    right++;
                    inc_right = true;
                    need_step = true;
                } else if (!inc_right) {
                    right++;
                }
            }
            // Reaching the image edge on any side throws NotFoundException.
            if (right >= imageHeight) {
                throw NotFoundException.getNotFoundInstance();
            }
            test = true;
            while ((test || !inc_bottom) && bottom < imageWidth) {
                test = hasDarkPixelRun(left, right, bottom, true);
                if (test) {
                    bottom++;
                    inc_bottom = true;
                    need_step = true;
                } else if (!inc_bottom) {
                    bottom++;
                }
            }
            if (bottom >= imageWidth) {
                throw NotFoundException.getNotFoundInstance();
            }
            test = true;
            while ((test || !inc_left) && left >= 0) {
                test = hasDarkPixelRun(top, bottom, left, false);
                if (test) {
                    left--;
                    inc_left = true;
                    need_step = true;
                } else if (!inc_left) {
                    left--;
                }
            }
            if (left < 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            test = true;
            while ((test || !inc_top) && top >= 0) {
                test = hasDarkPixelRun(left, right, top, true);
                if (test) {
                    top--;
                    inc_top = true;
                    need_step = true;
                } else if (!inc_top) {
                    top--;
                }
            }
            if (top < 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            if (need_step) {
                atLeastOneMoveMade = true;
            }
        }
        if (!atLeastOneMoveMade) {
            throw NotFoundException.getNotFoundInstance();
        }
        // dim is the width of the grown box, and it caps how far each diagonal search moves in
        // from a corner.
        int dim = right - left;
        ResultPoint bottomRightPoint = null;
        // Pass i samples the diagonal from (left, bottom - i) toward (left + i, bottom), cutting
        // off a growing triangle at the corner (left, bottom). For i = 1 the length is about 1.41,
        // which rounds to one sample, so only (left, bottom - 1) is tested.
        for (int i = 1; (bottomRightPoint == null) && (i < dim); i++) {
            bottomRightPoint = findDarkPointAlong(left, bottom - i, left + i, bottom);
        }
        if (bottomRightPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint bottomLeftPoint = null;
        for (int i = 1; (bottomLeftPoint == null) && (i < dim); i++) {
            // Same search as above, but at the corner (left, top), moving down and right.
            bottomLeftPoint = findDarkPointAlong(left, top + i, left + i, top);
        }
        if (bottomLeftPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topLeftPoint = null;
        for (int i = 1; (topLeftPoint == null) && (i < dim); i++) {
            // Same search at the corner (right, top), moving down and left.
            topLeftPoint = findDarkPointAlong(right, top + i, right - i, top);
        }
        if (topLeftPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topRightPoint = null;
        for (int i = 1; (topRightPoint == null) && (i < dim); i++) {
            // Same search at the corner (right, bottom), moving up and left.
            topRightPoint = findDarkPointAlong(right, bottom - i, right - i, bottom);
        }
        if (topRightPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        float x = topRightPoint.getX();
        float y = topRightPoint.getY();
        float x2 = bottomRightPoint.getX();
        float y2 = bottomRightPoint.getY();
        float x3 = topLeftPoint.getX();
        float y3 = topLeftPoint.getY();
        float x4 = bottomLeftPoint.getX();
        float y4 = bottomLeftPoint.getY();
        ResultPoint[] pos_corners = new ResultPoint[4];
        // The nudge pattern depends on which half of the image holds the point found at (right,
        // bottom): its x is compared with half of imageHeight, which holds image.getWidth(). For
        // example, x 30 in an image 100 wide takes the first branch.
        if (x < imageHeight / 2f) {
            pos_corners[0] = new ResultPoint(x4 - 1, y4 + 1);
            pos_corners[1] = new ResultPoint(x2 + 1, y2 + 1);
            pos_corners[2] = new ResultPoint(x3 - 1, y3 - 1);
            pos_corners[3] = new ResultPoint(x + 1, y - 1);
        } else {
            pos_corners[0] = new ResultPoint(x4 + 1, y4 + 1);
            pos_corners[1] = new ResultPoint(x2 + 1, y2 - 1);
            pos_corners[2] = new ResultPoint(x3 - 1, y3 + 1);
            pos_corners[3] = new ResultPoint(x - 1, y - 1);
        }
        return pos_corners;
    }

    /**
     * Both bounds are inclusive; x_run varies the first argument of image.get, otherwise the second.
     */
    public final boolean hasDarkPixelRun(int low, int hi, int static_coord, boolean x_run) {
        // The edge line is scanned in order and the method returns on the first set pixel. A range
        // with low above hi tests nothing and returns false.
        if (x_run) {
            for (int y = low; y <= hi; y++) {
                if (image.get(y, static_coord))
                    return true;

            }
        } else {
            for (int x = low; x <= hi; x++) {
                if (image.get(static_coord, x))
                    return true;
            }
        }
        return false;
    }

    public final ResultPoint findDarkPointAlong(float x1, float y1, float x2, float y2) {
        int stepSize = MathUtils.round(MathUtils.distance(x1, y1, x2, y2)); // number of samples along the segment
        float length = (float) stepSize;
        // If the two points coincide, stepSize is 0 and these divisions give NaN, but the loop
        // then runs zero times and null is returned.
        float xStep = (x2 - x1) / length;
        float yStep = (y2 - y1) / length;
        // i stops before stepSize, so the end point of the segment itself is never sampled.
        for (int i = 0; i < stepSize; i++) {
            float curr = (float) i;
            int x_step = MathUtils.round(xStep * curr + x1);
            int y_step = MathUtils.round(yStep * curr + y1);
            if (image.get(x_step, y_step)) {
                return new ResultPoint(x_step, y_step);
            }
        }
        return null;
    }
}
