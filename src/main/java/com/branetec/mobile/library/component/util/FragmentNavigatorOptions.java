/*
 * Holds mutable values that start with replace and back stack on, state loss and no-history off,
 * and tag and animation null until set.
 */
package com.branetec.mobile.library.component.util;

/**
 * How FragmentNavigator shows a fragment: replace or add, back stack, tag, state loss and
 * animations. Setters return this so calls can be chained.
 */
public class FragmentNavigatorOptions {

    /**
     * Both start true, so a new options object has them on until a setter turns them off.
     */
    private boolean addingToStack = true;
    private boolean shouldReplace = true;
    private boolean allowingStateLoss;
    private boolean noHistoryForCurrent;
    private String tag;
    private FragmentCustomAnimation fragmentCustomAnimation;

    public boolean isAddingToStack() {
        return addingToStack;
    }

    public FragmentNavigatorOptions setAddingToStack(boolean addingToStack) {
        this.addingToStack = addingToStack;
        return this;
    }

    public boolean isShouldReplace() {
        return shouldReplace;
    }

    public FragmentNavigatorOptions setShouldReplace(boolean shouldReplace) {
        this.shouldReplace = shouldReplace;
        return this;
    }

    public boolean isAllowingStateLoss() {
        return allowingStateLoss;
    }

    public FragmentNavigatorOptions setAllowingStateLoss(boolean allowingStateLoss) {
        this.allowingStateLoss = allowingStateLoss;
        return this;
    }

    public boolean isNoHistoryForCurrent() {
        return noHistoryForCurrent;
    }

    public String getTag() {
        return tag;
    }

    public FragmentNavigatorOptions setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FragmentCustomAnimation getFragmentCustomAnimation() {
        return fragmentCustomAnimation;
    }

    /**
     * The four animation resources of a fragment transaction.
     */
    public static class FragmentCustomAnimation {
        /**
         * Final and set only by the constructor, so an instance cannot change after creation and
         * can be shared between options objects.
         */
        private final int enter;
        private final int exit;
        private final int popEnter;
        private final int popExit;

        /**
         * Takes the four ids by position; swapping two arguments swaps which resource each getter
         * returns.
         */
        public FragmentCustomAnimation(int enter, int exit, int popEnter, int popExit) {
            this.enter = enter;
            this.exit = exit;
            this.popEnter = popEnter;
            this.popExit = popExit;
        }

        public int getEnter() {
            return enter;
        }

        public int getExit() {
            return exit;
        }

        public int getPopEnter() {
            return popEnter;
        }

        public int getPopExit() {
            return popExit;
        }
    }
}
