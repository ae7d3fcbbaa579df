// Stand-in for AppIntro's ISlideBackgroundColorHolder: a slide that owns its background colour.
package com.github.paolorotolo.appintro;

public interface ISlideBackgroundColorHolder {
    int getDefaultBackgroundColor();

    void setBackgroundColor(int backgroundColor);
}
