package com.aw.AppWererabbit.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * Subscribes the fragment's public onEvent* handlers to the EventBus from onActivityCreated (before the
 * subclass starts its own work there) and while it is started.
 * Fragments without such handlers are not registered (EventBus.register throws for them).
 */
public class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        register();
    }

    @Override
    public void onStart() {
        super.onStart();
        register();
    }

    private void register() {
        EventBus eventBus = EventBus.getDefault();
        if (hasEventHandlers() && !eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        super.onStop();
    }

    private boolean hasEventHandlers() {
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1) {
                return true;
            }
        }
        return false;
    }

} // class BaseFragment
