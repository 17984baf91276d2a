/*
 * Defines two enums of setting keys and setting values, each printing as a display label, with
 * values also mapped to and from integer codes.
 */
package com.lanlenix.mid.clients.mobileid.settings;

public class Setting {

	public enum Key {
		SEED ("Seed"),
        PROFILE_NAME ("Profile"),
        PROFILE_ID ("ProfileId");

		private final String mFriendlyName;

		Key(final String friendlyName) {
			mFriendlyName = friendlyName;
		}

		@Override
		public String toString() {
			return mFriendlyName;
		}

	}

    public enum Value {
        SYNCHRONIZED ("Nexus Synchronized", 0),
        CHALLENGE ("Nexus Challenge", 1),
        NONE("None set.", 255);

        private final String mFriendlyName;
        private final int mValue;

        Value(final String friendlyName, final int val) {
            mFriendlyName = friendlyName;
            mValue = val;
        }

        @Override
        public String toString() {
            return mFriendlyName;
        }

        public int getInt() {
            return mValue;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code matches; any
         * unmatched code, such as 7, falls back to NONE, as does 255.
         */
        public static Value intToValue(int val) {
            for (Value value : Value.values()) {
                if (value.getInt() == val) return value;
            }
            return NONE;
        }
    }

}
