/*
 * Runs named service calls asynchronously and routes their outcomes. A result goes to registered
 * InvocationHandlers and, unless one consumes it, to the listener's public method whose
 * @ServiceCallback lists that name; an error goes to the handlers or the log. Callback methods are
 * found by reflection once in the constructor and cached by name. Their arguments are filled per
 * parameter from the tag, a key of a Map result, or the result itself. A single static progress
 * dialog is shown when a call starts and dismissed when a callback runs or the task finishes.
 */
package com.welmedex.costs.app.Service;

import android.content.Context;
import android.util.Log;

import com.welmedex.costs.app.Service.Annotation.CallbackParam;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.Service.Annotation.Tag;
import com.welmedex.costs.app.UI.View.DlgProg;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceContext {
    private static final String TAG = "ServiceContext";

    private List<InvocationHandler> invocationHandlers;
    private Map<String, Method> callbacks;
    private Context context;
    private Object listener;

    /**
     * Static, so it is shared by every ServiceContext: the first call to end dismisses it even
     * while other calls are still running.
     */
    private static DlgProg dlgProg;

    public interface ServiceInvocation<T> {
        public T invoke() throws Exception;
    }

    /**
     * Adapts a ServiceInvocation to SafeAsyncTask, carrying the callback name and tag into the
     * success, error and finally hooks.
     */
    private class ServiceAsyncTask<T> extends SafeAsyncTask<T> {
        private ServiceInvocation<T> invocation;
        private String name;
        private Object tag;

        public ServiceAsyncTask(String name, ServiceInvocation<T> invocation) {
            this(name, invocation, null);
        }

        public ServiceAsyncTask(String name, ServiceInvocation<T> invocation, Object tag) {
            this.name = name;
            this.invocation = invocation;
            this.tag = tag;
        }

        @Override
        public T call() throws Exception {
            return invocation.invoke();
        }

        @Override
        protected void onSuccess(T t) throws Exception {
            handleSuccess(name, t, tag);
        }

        @Override
        protected void onThrowable(Throwable t) throws RuntimeException {
            handleError(name, t);
        }

        @Override
        protected void onFinally() throws RuntimeException {
            // Dismissal comes before handleFinalize, so handlers' onFinalize runs after the dialog
            // is gone; when a callback already ran, cancel finds the field null and does nothing.
            cancel();
            handleFinalize(name);
        }
    }

    /**
     * Creates the dialog lazily with the given context and shows it; a null context skips it, and
     * any exception from creating or showing is swallowed so the call still starts.
     */
    public static void build(Context context)
    {
        try
        {
            if (context != null)
            {
                if (dlgProg == null)
                {
                    dlgProg = new DlgProg(context);
                }
                dlgProg.show();
            }
        }catch (Exception e){}
    }

    /**
     * Nulling the field after cancel makes the next build create a fresh dialog on that call's
     * context instead of reusing one bound to an old context.
     */
    public static void cancel()
    {
        try
        {
            if (dlgProg != null && dlgProg.getContext() != null)
            {
                dlgProg.cancel();
                dlgProg = null;
            }
        }catch (Exception e){}
    }

    public ServiceContext(Context context) {
        this(context, null, context);
    }

    public ServiceContext(Context context, InvocationHandler invocationHandler) {
        this(context, invocationHandler, context);
    }

    /**
     * listener must be non-null: cacheCallbackMethods reads its class here, so a null listener
     * throws from the constructor.
     */
    public ServiceContext(Context context, InvocationHandler invocationHandler, Object listener) {
        this.context = context;
        callbacks = new HashMap<String, Method>();
        this.listener = listener;

        if (invocationHandler != null) {
            invocationHandlers = new ArrayList<InvocationHandler>();
            invocationHandlers.add(invocationHandler);
        }
        cacheCallbackMethods();
    }

    public <T> void performAsyncCall(String name, ServiceInvocation<T> invocation) {
        performAsyncCall(name, null, invocation);
    }

    /**
     * The dialog is shown before the task starts and closed when it ends, whatever the outcome.
     */
    public <T> void performAsyncCall(String name, Object tag, ServiceInvocation<T> invocation) {
        build(getContext());
        new ServiceAsyncTask<T>(name, invocation, tag).execute();
    }

    public void addInvocationHandler(InvocationHandler handler) {
        if (handler != null) {
            if (invocationHandlers == null) {
                invocationHandlers = new ArrayList<InvocationHandler>();
            }
            invocationHandlers.add(handler);
        }
    }

    /**
     * Cache the ServiceCallback marked methods for
     * future use.
     */
    private void cacheCallbackMethods() {
        // getMethods returns only public methods, inherited ones included, so a non-public
        // callback is never found; when two methods list the same name, whichever comes later in
        // getMethods order wins, and that order is unspecified.
        Class clz = listener.getClass();
        Method[] methods = clz.getMethods();
        for (Method m : methods) {
            if (m.isAnnotationPresent(ServiceCallback.class)) {
                ServiceCallback sc = m.getAnnotation(ServiceCallback.class);
                if (sc.value() != null && sc.value().length > 0) {
                    for (String name : sc.value()) {
                        callbacks.put(name, m);
                    }
                }
            }
        }
    }

    protected void performCallback(String name, Object result, Object tag) {
        callbackInternal(name, result, tag);
    }

    /**
     * Unlike performCallback, these overloads also run every handler's onFinalize afterwards, even
     * when the callback throws.
     */
    protected void callback(String name, Object result) {
        callback(name, result, null);
    }

    protected void callback(String name, Object result, Object tag) {
        try {
            callbackInternal(name, result, tag);
        } finally {
            handleFinalize(name);
        }
    }

    /**
     * Actually perform the callbacks.
     */
    private void callbackInternal(String name, Object result, Object tag) {
        Log.d(TAG, "callback for " + name);
        if (callbacks.containsKey(name)) {
            Method method = callbacks.get(name);
            Class[] argTypes = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();

            Object[] args = new Object[argTypes.length];
            boolean resolved = false;
            if (argTypes.length > 0) {

                // Each parameter is filled independently: a @Tag annotation wins and stops the
                // scan, otherwise resolveParameter uses the @CallbackParam key if one was seen.
                // Example: onResult(@CallbackParam("items") List l, @Tag Object t) with a Map
                // result holding "items" gets l from that entry and t set to the tag.
                for (int i = 0; i < argTypes.length; i++) {
                    resolved = false;
                    CallbackParam callbackParam = null;
                    if (annotations[i] != null && annotations[i].length > 0) {
                        for (int j = 0; j < annotations[i].length; j++) {
                            if (annotations[i][j] instanceof CallbackParam) {
                                callbackParam = (CallbackParam) annotations[i][j];
                            }
                            if (annotations[i][j] instanceof Tag) {
                                args[i] = tag;
                                resolved = true;
                                break;
                            }
                        }
                    }
                    if (!resolved) {
                        args[i] = resolveParameter(result, callbackParam, argTypes[i]);
                    }
                }
            }

            // The finally block closes the progress dialog whether the callback returns or throws.
            // Names with no cached callback never reach it; the task closes the dialog when it
            // ends. An IllegalArgumentException from invoke, such as null passed to a primitive
            // parameter, is not caught here.
            try {
                method.invoke(listener, args);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "error to invoke callback", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "error to invoke callback", e);
            } finally {
                cancel();
            }

        }
    }

    protected Object resolveParameter(Object result, CallbackParam callbackParam, Class paramType) {
        Object resultObj = null;
        if (result == null) {
            resultObj = null;
        } else if (result instanceof Map && callbackParam != null && ((Map) result).containsKey(callbackParam.value())) {
            resultObj = ((Map)result).get(callbackParam.value());
        } else if (paramType.isAssignableFrom(result.getClass())){
            resultObj = result;
        }
        return resultObj;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Each handler's exception is logged and skipped, so the remaining handlers still get
     * onFinalize.
     */
    private void handleFinalize(String name) {
        if (invocationHandlers != null) {
            for (InvocationHandler h : invocationHandlers)
                try {
                    h.onFinalize(name);
                } catch (Throwable t) {
                    Log.e(TAG,"error to invoke handler's finalize method.",t);
                }
        }
    }

    /**
     * The first handler returning true consumes the error; no listener callback is made for
     * errors, only the log entry when none consumes it.
     */
    private void handleError(String name, Throwable t) {
        if (invocationHandlers != null) {
            for (InvocationHandler h : invocationHandlers)
                if (h.handleError(name, t))
                    return;
            Log.e(TAG, "unhandled service invocation error.", t);
        } else {
            Log.e(TAG, "unhandled service invocation error.", t);
        }
    }

    /**
     * A handler returning true consumes the result. The listener callback is then skipped; the
     * task still closes the dialog when it ends.
     */
    private <T> void handleSuccess(String name, T result, Object tag) {
        if (invocationHandlers != null) {
            for (InvocationHandler h : invocationHandlers) {
                if (h.handleResult(name, result)) {
                    return;
                }
            }
            performCallback(name, result, tag);
        } else {
            performCallback(name, result, tag);
        }
    }

    /**
     * Pass-through base: each default returns false or does nothing, so subclasses override only
     * the hooks they need.
     */
    public static class InvocationHandler {
        public boolean handleError(String serviceInvocationName, Throwable error) {
            return false;
        }

        public boolean handleResult(String serviceInvocationName, Object result) {
            return false;
        }

        public void onFinalize(String serviceInvocationName) {

        }
    }


}
