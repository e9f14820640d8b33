/*
 * Abstract point read through double getters and written through setLocation. The Float and Double
 * subclasses keep public fields of their own width, both at 0,0 after their no-argument
 * constructors.
 */
package jvva.awt.geom;

/**
 * A point in user space, stored as Float or Double coordinates.
 */
public abstract class Point2D {
    public abstract double getX();

    public abstract double getY();

    public abstract void setLocation(double x, double y);

    public static class Float extends Point2D {
        public float x;
        public float y;

        public Float() {
        }

        @Override
        public double getX() {
            // Widening float to double is exact, so the value read back is the stored float.
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        /**
         * Narrows to float, so precision beyond float is lost.
         */
        @Override
        public void setLocation(double x, double y) {
            this.x = (float) x;
            this.y = (float) y;
        }
    }

    public static class Double extends Point2D {
        public double x;
        public double y;

        public Double() {
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        @Override
        public void setLocation(double x, double y) {
            // Stores exactly what is given, unlike Float, which rounds each coordinate to the
            // nearest float.
            this.x = x;
            this.y = y;
        }
    }
}
