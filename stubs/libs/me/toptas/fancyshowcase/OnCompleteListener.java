// Stand-in for the showcase walkthrough library FancyShowCaseView: told when a queue ends.
package me.toptas.fancyshowcase;

public interface OnCompleteListener {
    void onComplete();
}
