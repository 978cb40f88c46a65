// Stand-in for the unserved Glide Slider library: slides here carry no description, so nothing animates.
package com.glide.slider.library.Animations;

public class DescriptionAnimation {
}
