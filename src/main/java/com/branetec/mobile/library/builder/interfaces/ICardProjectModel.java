package com.branetec.mobile.library.builder.interfaces;

public interface ICardProjectModel {
    /**
     * A small data container that pairs a name with a number of surfaces.
     */
    class NamedSurface {
        /**
         * Both values are fixed at construction. A null name or a negative count is accepted as
         * given.
         */
        private final String mName;
        private final int mSurfaceCount;

        public NamedSurface(String name, int surfaceCount) {
            mName = name;
            mSurfaceCount = surfaceCount;
        }

        public String getName() {
            return mName;
        }

        public int getSurfaceCount() {
            return mSurfaceCount;
        }
    }
}
