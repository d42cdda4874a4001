package com.google.tagmanager.b;

/**
 * Self-bounded type: each implementation compares only with its own kind via Comparable<T>.
 */
public interface z<T extends z<T>> extends Comparable<T> {
    int a();

    be a(be beVar, bd bdVar);

    bg a(bg bgVar, bg bgVar2);

    cd b();

    ci c();

    boolean d();

    boolean e();

    ar<?> f();
}
