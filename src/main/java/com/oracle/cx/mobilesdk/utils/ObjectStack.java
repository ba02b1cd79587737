/*
 * Last-in, first-out stack over an Object array that starts empty and grows by one slot whenever a
 * push finds it full. push returns its argument, and pop returns the top element or null when the
 * stack is empty. capacity reports the array length, which can exceed the element count after
 * pops.
 */
package com.oracle.cx.mobilesdk.utils;

import java.util.Arrays;

public class ObjectStack<T> {
    private Object[] elements;
    private int size = 0;

    public ObjectStack() {
        Object[] initial = new Object[0];
        this.elements = initial;
    }

    private void grow() {
        Object[] current = this.elements;
        this.elements = Arrays.copyOf(current, current.length + 1);
    }

    public T push(T t) {
        if (this.size == this.elements.length) {
            grow();
        }
        Object[] current = this.elements;
        int i = this.size;
        this.size = i + 1;
        current[i] = t;
        return t;
    }

    @SuppressWarnings("unchecked")
    public T pop() {
        int i = this.size;
        T t = null;
        if (i >= 1) {
            int top = i - 1;
            this.size = top;
            t = (T) this.elements[top];
        } else {
            this.size = capacity();
        }
        return t;
    }

    public int capacity() {
        return this.elements.length;
    }
}
