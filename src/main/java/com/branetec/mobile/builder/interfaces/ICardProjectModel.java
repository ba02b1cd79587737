/*
 * Pairs a surface name with a surface count, both fixed at construction and exposed only through
 * getters.
 */
package com.branetec.mobile.builder.interfaces;

public interface ICardProjectModel {

    class NamedSurface {

        private final String mName;
        private final int mSurfaceCount;

        public NamedSurface(final String name, final int surfaceCount){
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
