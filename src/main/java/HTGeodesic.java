import java.awt.Color;
import java.awt.Graphics;

/**
 * Objects of this class are used to represent the connector's lines between adjacent nodes
 * The line is drawn straight or as a smoothed curve through a control point.
 * The line can be drawn like a multiple of lines parallel to the original line, in this way
 * the thickness of the line is simulated.
 */
class HTGeodesic {
    /**
     * Below this value a coordinate counts as zero, which keeps the solves in rebuild away from
     * near-zero divisors.
     */
    private static final double EPSILON = 1.0e-5;
    private static final int LINE = 0;
    private static final int ARC = 1;

    /**
     * draw() sets this again from screen distance and flags, overriding the choice made in
     * rebuild.
     */
    private int type = LINE;

    // 'pointA' and 'pointB' are Euclidean coordinates of the endpoints of the line
    private HTCoordE pointA = null;
    private HTCoordE pointB = null;

    // 'midPoint' is the control point of the curve between A and B
    // 'circleCenter' is center of arc
    private HTCoordE midPoint = null;
    private HTCoordE circleCenter = null;

    // 'screenA', 'screenB' and 'screenC' are Screen coordinates of A, B and the control point
    private HTCoordS screenA = null;
    private HTCoordS screenB = null;
    private HTCoordS screenC = null;

    /**
     * computeValues uses the fixed indices 5 and 10, so these sizes cannot change on their own.
     */
    private int numberSubintervals = 11;
    private int numberHandles = 3;
    private double[] xcoord = new double[numberHandles], ycoord = new double[numberHandles];

    // Used in the variable subdivided, to mark intermediate points of the line between the 'points'
    private double[] yValues = new double[numberSubintervals + 1], xValues = new double[numberSubintervals + 1];

    private Color color;
    private Color colorNode = Color.blue;


    /** Creates the line between the points 'a' and 'b' */
    HTGeodesic(HTCoordE a, HTCoordE b) {
        pointA = a;
        pointB = b;
        midPoint = new HTCoordE();
        circleCenter = new HTCoordE();
        screenA = new HTCoordS();
        screenB = new HTCoordS();
        screenC = new HTCoordS();
        rebuild();
    }

    /** For a LINE, rebuild puts midPoint halfway between A and B, so screenC lies on the segment. */
    void refreshScreenCoordinates(HTCoordS screenCoord, HTCoordS alfaPoint) {
        screenA.projectionEtoS(pointA, screenCoord, alfaPoint);
        screenB.projectionEtoS(pointB, screenCoord, alfaPoint);
        screenC.projectionEtoS(midPoint, screenCoord, alfaPoint);
    }

    /** Rebuilds line based on endpoints */
    // Determines 'circleCenter', the center of the circle through A and B,
    // and the control point 'midPoint' used to draw the arc
    void rebuild() {
        // If the line AB is a diameter of the disk
        if (Math.abs(pointA.d()) < EPSILON || Math.abs(pointB.d()) < EPSILON
                || (Math.abs(pointA.x * pointB.y - pointB.x * pointA.y) < EPSILON)) {
            type = LINE;
            midPoint.x = (pointA.x + pointB.x) / 2.0;
            midPoint.y = (pointA.y + pointB.y) / 2.0;
        } else {
            // The center solves A·c = (1+|A|²)/2 and B·c = (1+|B|²)/2, which gives the circle
            // through A and B that meets the unit circle at right angles.
            type = ARC;

            double p0 = 1.0 + pointA.x * pointA.x + pointA.y * pointA.y;              // Solving for x0 and y0
            double p1 = 1.0 + pointB.x * pointB.x + pointB.y * pointB.y;
            double p2 = pointA.x * pointB.y - pointB.x * pointA.y;
            // p2 is twice the determinant; the collinearity test above keeps it away from zero.
            p2 *= 2.0;
            circleCenter.x = (pointB.y * p0 - pointA.y * p1) / p2;
            circleCenter.y = (pointA.x * p1 - pointB.x * p0) / p2;

            // q0 is the determinant for the two tangent lines at A and B, and q1 and q2 are their
            // right-hand sides. midPoint is where the two tangents meet, and it serves as the
            // curve's control point.
            double q0 = (pointB.x - circleCenter.x) * (pointA.y - circleCenter.y) - (pointA.x - circleCenter.x) * (pointB.y - circleCenter.y);
            double q1 =pointA.y * (pointA.y -circleCenter.y) - pointA.x *(circleCenter.x - pointA.x);
            double q2 =pointB.y * (pointB.y -circleCenter.y) - pointB.x *(circleCenter.x - pointB.x);
            midPoint.x = ((pointA.y - circleCenter.y) * q2 - (pointB.y - circleCenter.y) * q1) / q0;
            midPoint.y = ((circleCenter.x - pointA.x) * q2 - (circleCenter.x - pointB.x) * q1) / q0;
        }
    }

    // Paints the line as a straight line or as a thick arc shaded towards the node color

    void draw(Graphics g, boolean straight, String cor) {
        colorNode = Color.decode(cor);

        // Arcs whose endpoints are less than 33 pixels apart on screen are drawn straight.
        if (straight || screenA.getDistance(screenB) < 33)
            type = LINE;
        else
            type = ARC;

        switch (type) {
            case LINE:
                g.drawLine(screenA.x, screenA.y, screenB.x, screenB.y);
                break;
            case ARC:
                // The color of g at entry is the gradient's start color for all nine passes.
                // Afterwards g is left at the last segment's color.
                color = g.getColor();
                // A stays fixed while the control point and B move by 1 to 2 pixels, so the stroke
                // widens toward B.
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) screenC.x, (double) screenC.y, (double) screenB.x, (double) screenB.y);
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) (screenC.x + 1), (double) screenC.y, (double) (screenB.x + 1), (double) screenB.y);
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) (screenC.x - 1), (double) screenC.y, (double) (screenB.x - 1), (double) screenB.y);
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) screenC.x, (double) screenC.y + 1, (double) screenB.x, (double) (screenB.y + 1));
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) screenC.x, (double) screenC.y - 1, (double) screenB.x, (double) (screenB.y - 1));
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) (screenC.x + 1), (double) screenC.y, (double) (screenB.x + 2), (double) screenB.y);
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) (screenC.x - 1), (double) screenC.y, (double) (screenB.x - 2), (double) screenB.y);
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) screenC.x, (double) screenC.y + 1, (double) screenB.x, (double) (screenB.y + 2));
                drawCurvedLine(g, (double) screenA.x, (double) screenA.y, (double) screenC.x, (double) screenC.y - 1, (double) screenB.x, (double) (screenB.y - 2));
                break;
        }

    }

    // Paints the line if the type is a line or an arc
    // the line will be thicker if thickness is set

    void draw(Graphics g, boolean thickness, boolean straight, String cor) {
        colorNode = Color.decode(cor);

        // When straight is true, the line is never drawn as an arc.
        if (straight || screenA.getDistance(screenB) < 33)
            type = LINE;
        else
            type = ARC;

        switch (type) {
            case LINE:
                if (thickness) {
                    g.drawLine((screenA.x + 1), screenA.y, (screenB.x + 1), screenB.y);
                    g.drawLine((screenA.x - 1), screenA.y, (screenB.x - 1), screenB.y);
                    g.drawLine(screenA.x, (screenA.y + 1), screenB.x, (screenB.y + 1));
                    g.drawLine(screenA.x, (screenA.y - 1), screenB.x, (screenB.y - 1));
                }
                g.drawLine(screenA.x, screenA.y, screenB.x, screenB.y);
                break;
            case ARC:
                // Eight copies shifted by ±1 and ±2 pixels in x and in y make the whole curve
                // thicker, all drawn in g's current color.
                if (thickness) {
                    drawCurvedLine1(g, (double) (screenA.x + 1), (double) screenA.y, (double) (screenC.x + 1), (double) screenC.y, (double) (screenB.x + 1), (double) screenB.y);
                    drawCurvedLine1(g, (double) (screenA.x - 1), (double) screenA.y, (double) (screenC.x - 1), (double) screenC.y, (double) (screenB.x - 1), (double) screenB.y);
                    drawCurvedLine1(g, (double) (screenA.x + 2), (double) screenA.y, (double) (screenC.x + 2), (double) screenC.y, (double) (screenB.x + 2), (double) screenB.y);
                    drawCurvedLine1(g, (double) (screenA.x - 2), (double) screenA.y, (double) (screenC.x - 2), (double) screenC.y, (double) (screenB.x - 2), (double) screenB.y);
                    drawCurvedLine1(g, (double) screenA.x, (double) (screenA.y + 1), (double) screenC.x, (double) (screenC.y + 1), (double) screenB.x, (double) (screenB.y + 1));
                    drawCurvedLine1(g, (double) screenA.x, (double) (screenA.y - 1), (double) screenC.x, (double) (screenC.y - 1), (double) screenB.x, (double) (screenB.y - 1));
                    drawCurvedLine1(g, (double) screenA.x, (double) (screenA.y + 2), (double) screenC.x, (double) (screenC.y + 2), (double) screenB.x, (double) (screenB.y + 2));
                    drawCurvedLine1(g, (double) screenA.x, (double) (screenA.y - 2), (double) screenC.x, (double) (screenC.y - 2), (double) screenB.x, (double) (screenB.y - 2));
                }
                drawCurvedLine1(g, (double) screenA.x, (double) screenA.y, (double) screenC.x, (double) screenC.y, (double) screenB.x, (double) screenB.y);
                break;
        }
    }

    //Paint the line between based on three points-screen coordinates
    void drawCurvedLine(Graphics g, double xa, double ya, double xb, double yb, double xc, double yc) {
        setValues(xa, ya, xb, yb, xc, yc);
        if (computeValues() ) drawGradientPolyline(g);
           else
            g.drawLine((int) xcoord[0], (int) ycoord[0], (int) xcoord[2], (int) ycoord[2]);
    }

    void drawCurvedLine1(Graphics g, double xa, double ya, double xb, double yb, double xc, double yc) {
        setValues(xa, ya, xb, yb, xc, yc);
        if (computeValues())
            drawPolyline(g);
        else
            g.drawLine((int) xcoord[0], (int) ycoord[0], (int) xcoord[2], (int) ycoord[2]);
    }

    // Control point coordinates each of the three pairs of points
    void setValues(double xa, double ya, double xb, double yb, double xc, double yc) {
        xcoord[0] = xa;
        ycoord[0] = ya;
        xcoord[1] = xb;
        ycoord[1] = yb;
        xcoord[2] = xc;
        ycoord[2] = yc;
    }

    //Compute the 11 points of smoothing
    boolean computeValues() {
        // Puts values of the points a, b and c in 0, 5 and 10
        xValues[0] = xcoord[0];
        yValues[0] = ycoord[0];
        // Start, control and end go into indices 0, 5 and 10; index 10 equals numberSubintervals -
        // 1.
        xValues[5] = xcoord[1];
        yValues[5] = ycoord[1];
        xValues[numberSubintervals - 1] = xcoord[2];
        yValues[numberSubintervals - 1] = ycoord[2];
        // Calculate ALL intermediate values
        // Midpoint between 0 and 5
        xValues[2] = (xValues[0] + xValues[5]) / 2.0;
        yValues[2] = (yValues[0] + yValues[5]) / 2.0;
        xValues[8] = (xValues[5] + xValues[10]) / 2.0;
        yValues[8] = (yValues[5] + yValues[10]) / 2.0;
        xValues[1] = (xValues[0] + xValues[2]) / 2.0;
        yValues[1] = (yValues[0] + yValues[2]) / 2.0;
        xValues[9] = (xValues[8] + xValues[10]) / 2.0;
        yValues[9] = (yValues[8] + yValues[10]) / 2.0;
        double p1x = (xValues[2] + xValues[5]) / 2.0;
        double p1y = (yValues[2] + yValues[5]) / 2.0;
        double p2x = (xValues[5] + xValues[8]) / 2.0;
        double p2y = (yValues[5] + yValues[8]) / 2.0;
        xValues[4] = (p1x + xValues[5]) / 2.0;
        yValues[4] = (p1y + yValues[5]) / 2.0;
        xValues[6] = (p2x + xValues[5]) / 2.0;
        yValues[6] = (p2y + yValues[5]) / 2.0;
        // Redistribute the points polling neighbors in order to smooth the line.
        suavizaCentro1();
        suavizaCentro1();
        suavizaCentro1();
        suavizaTotal();
        suavizaTotal();
        suavizaTotal();
        xValues[numberSubintervals] = xcoord[2];
        yValues[numberSubintervals] = ycoord[2];
        return true;
    }

    // Smoothes the smaller interval.
    void suavizaCentro1() {
        // Only indices 3 to 7 move here; 2 and 8 act as fixed anchors.
        xValues[3] = (xValues[2] + xValues[4]) / 2.0;
        yValues[3] = (yValues[2] + yValues[4]) / 2.0;
        xValues[7] = (xValues[6] + xValues[8]) / 2.0;
        yValues[7] = (yValues[6] + yValues[8]) / 2.0;
        xValues[5] = (xValues[4] + xValues[6]) / 2.0;
        yValues[5] = (yValues[4] + yValues[6]) / 2.0;
        xValues[4] = (xValues[3] + xValues[5]) / 2.0;
        yValues[4] = (yValues[3] + yValues[5]) / 2.0;
        xValues[6] = (xValues[5] + xValues[7]) / 2.0;
        yValues[6] = (yValues[5] + yValues[7]) / 2.0;
        xValues[5] = (xValues[4] + xValues[6]) / 2.0;
        yValues[5] = (yValues[4] + yValues[6]) / 2.0;
        xValues[4] = (xValues[3] + xValues[5]) / 2.0;
        yValues[4] = (yValues[3] + yValues[5]) / 2.0;
        xValues[6] = (xValues[5] + xValues[7]) / 2.0;
        yValues[6] = (yValues[5] + yValues[7]) / 2.0;
    }

    // This smoothes out the entire line by pulling each number toward the next
    // one.
    void suavizaTotal() {
        // Indices 0 and 10 are never written here, so the curve stays pinned to its start and end.
        xValues[1] = (xValues[0] + xValues[2]) / 2.0;
        yValues[1] = (yValues[0] + yValues[2]) / 2.0;
        xValues[2] = (xValues[1] + xValues[3]) / 2.0;
        yValues[2] = (yValues[1] + yValues[3]) / 2.0;
        suavizaCentro();
        xValues[8] = (xValues[7] + xValues[9]) / 2.0;
        yValues[8] = (yValues[7] + yValues[9]) / 2.0;
        xValues[9] = (xValues[8] + xValues[10]) / 2.0;
        yValues[9] = (yValues[8] + yValues[10]) / 2.0;
    }

    // Smoothes the center of the line.
    void suavizaCentro() {
        xValues[3] = (xValues[2] + xValues[4]) / 2.0;
        yValues[3] = (yValues[2] + yValues[4]) / 2.0;
        xValues[4] = (xValues[3] + xValues[5]) / 2.0;
        yValues[4] = (yValues[3] + yValues[5]) / 2.0;
        xValues[5] = (xValues[4] + xValues[6]) / 2.0;
        yValues[5] = (yValues[4] + yValues[6]) / 2.0;
        xValues[6] = (xValues[5] + xValues[7]) / 2.0;
        yValues[6] = (yValues[5] + yValues[7]) / 2.0;
        xValues[7] = (xValues[6] + xValues[8]) / 2.0;
        yValues[7] = (yValues[6] + yValues[8]) / 2.0;
    }

    // Paints the line - This is used by drawCurvedLine
    void drawGradientPolyline(Graphics g) {
        Color startColor = color;                // Drawing color at the start of the line
        Color endColor = colorNode;  // Node color at the end of the line
        int red, green, blue;
        for (int i = 0; i < (numberSubintervals - 1); i++) {
            // The weights run from 0/10 to 9/10, so the first segment has the pure start color and
            // the node color is never fully reached. For example, from black to (200,100,0),
            // segment 5 is (100,50,0); the casts truncate.
            float weight = (float) i / (numberSubintervals - 1);
            red = (int) (weight*endColor.getRed() + (1-weight)*startColor.getRed());
            green = (int) (weight*endColor.getGreen()+ (1-weight)*startColor.getGreen());
            blue = (int) (weight*endColor.getBlue() + (1-weight) *startColor.getBlue());
            g.setColor(new Color(red, green, blue));
            g.drawLine((int) xValues[i], (int) yValues[i], (int) xValues[i + 1],
                    (int) yValues[i + 1]);
        }
    }

    //This method is the same as drawGradientPolyline but keeps the current color of g
    void drawPolyline(Graphics g) {
        for (int i = 0; i < (numberSubintervals - 1); i++) {
            g.drawLine((int) xValues[i], (int) yValues[i], (int) xValues[i + 1],
                    (int) yValues[i + 1]);
        }
    }
}
