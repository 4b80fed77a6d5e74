package com.mindorks.placeholderview.$;

public final class R {
    private R() {}

    public static final class layout {
        public static final int TinderCardEntity = 2131558575;

        private layout() {}
    }

    public static final class id {
        public static final int locationNameTxt = 2131362246;
        public static final int nameAgeTxt = 2131362317;
        public static final int onClick = 2131362377;
        public static final int profileImageView = 2131362377;

        private id() {}
    }
}
