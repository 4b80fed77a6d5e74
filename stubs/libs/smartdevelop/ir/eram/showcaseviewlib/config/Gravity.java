package smartdevelop.ir.eram.showcaseviewlib.config;

// Stand-in for ShowCaseView's GuideView gravity: where the hint sits at its target.
public enum Gravity {
    center
}
