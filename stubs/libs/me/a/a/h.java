// Stand-in for the showcase walkthrough library: told when a sequence ends.
package me.a.a;

public interface h {
    void a();
}
