package smartdevelop.ir.eram.showcaseviewlib.config;

// Stand-in for ShowCaseView's GuideView dismiss type: what touch closes the hint.
public enum DismissType {
    anywhere
}
