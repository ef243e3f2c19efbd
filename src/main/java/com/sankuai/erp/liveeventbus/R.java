package com.sankuai.erp.liveeventbus;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131820596;

        private string() {}
    }
}
