package com.belnovan.uas;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name, scoped under the app package com.belnovan.uas.
         */
        public static final String C2D_MESSAGE = "com.belnovan.uas.permission.C2D_MESSAGE";
    }
}
