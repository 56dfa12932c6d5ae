package com.torredex.launcher;

import java.lang.ref.WeakReference;

/**
 * Gives each thread its own lazily created value, held weakly so the GC may reclaim it.
 */
abstract class ThreadLocalCache
{

    /**
     * Callers must keep a strong reference, or getValue may return a new object.
     */
    public void setValue(Object obj)
    {
        cache.set(new WeakReference(obj));
    }

    abstract Object createValue();

    public Object getValue()
    {
        WeakReference weakreference = (WeakReference)cache.get();
        Object obj;
        if (weakreference == null)
        {
            obj = createValue();
            cache.set(new WeakReference(obj));
        } else
        {
            obj = weakreference.get();
            // the value was collected, create a new one
            if (obj == null)
            {
                obj = createValue();
                cache.set(new WeakReference(obj));
            }
        }
        return obj;
    }

    private ThreadLocal cache;

    public ThreadLocalCache()
    {
        cache = new ThreadLocal();
    }

}
