// Stand-in for AppIntro's ISlideSelectionListener: a slide told when it is shown or left.
package com.github.paolorotolo.appintro;

public interface ISlideSelectionListener {
    void onSlideSelected();

    void onSlideDeselected();
}
