/*
 * Adapts a and the view group b to rz: a() and b() return a.o() and a.p(), c() calls a.onClick(b)
 * when a.m() maps any key in il1.B to a non-null value, and d() forwards touch events to a.
 */
package com.google.android.gms.internal.ads;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class ll1 implements rz {
    final jm1 a;
    final ViewGroup b;

    ll1(jm1 controller, ViewGroup container) {
        this.a = controller;
        this.b = container;
    }

    @Override
    public JSONObject a() {
        return this.a.o();
    }

    @Override
    public JSONObject b() {
        return this.a.p();
    }

    // Clicks the container as soon as one of the click keys has an asset.
    @Override
    public void c() {
        List keys = il1.B;
        Map assets = this.a.m();
        if (assets != null) {
            int index = 0;

            int count;
            for(count = keys.size(); index < count; ++index) {
                // A key mapped to null counts as absent; each key must be a String or the cast
                // throws.
                if (assets.get((String)keys.get(index)) != null) {
                    this.a.onClick(this.b);
                    break;
                }
            }

        }
    }

    @Override
    public void d(MotionEvent event) {
        this.a.onTouch(null, event);
    }
}
