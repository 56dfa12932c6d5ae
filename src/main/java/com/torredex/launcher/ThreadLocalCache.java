/*
 * Keeps one value per thread behind a weak reference, so each thread gets its own instance and the
 * garbage collector may reclaim it. getValue rebuilds the value through createValue when the
 * thread has none yet or the reference has been cleared.
 */
package com.torredex.launcher;

import java.lang.ref.WeakReference;

abstract class ThreadLocalCache
{

    /**
     * Replaces only the calling thread's value. It is held weakly like created values, so it can
     * disappear once nothing else refers to it.
     */
    public void setValue(Object value)
    {
        cache.set(new WeakReference(value));
    }

    abstract Object createValue();

    /**
     * Two calls can return different objects if a collection cleared the first one between them,
     * so object identity across calls is not guaranteed.
     */
    public Object getValue()
    {
        WeakReference weakreference = (WeakReference)cache.get();
        Object value;
        if (weakreference == null)
        {
            value = createValue();
            cache.set(new WeakReference(value));
        } else
        {
            value = weakreference.get();
            // the value was collected, create a new one
            if (value == null)
            {
                value = createValue();
                cache.set(new WeakReference(value));
            }
        }
        return value;
    }

    private ThreadLocal cache;

    public ThreadLocalCache()
    {
        cache = new ThreadLocal();
    }

}
