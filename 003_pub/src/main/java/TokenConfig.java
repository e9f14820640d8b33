/**
 * Holds a token array and packed flag bits for one config node. flags, rank and state are stored
 * multiplied by one constant, and readers multiply by another constant before using them. Token
 * getters bounds-check and return null instead of throwing. The checked variants take an extra int
 * that must match a fixed value, or they throw IllegalStateException wrapped by ExceptionWrapper
 * with a short tag. Flag tests only look at bits 0 to 4, and any bit outside that range reports
 * true. configStore and configVersion are static, so every instance shares them.
 */
public final class TokenConfig extends LinkableNode {
    static final int DEFAULT_LENGTH = 31;
    public static final int MAX_ENTRIES = 50;
    static final String refreshTokenKey = "JX_REFRESH_TOKEN";
    static ArrayShifter configStore;
    static int configVersion;
    int seedA;
    int seedC;
    int seedG;
    int seedH;
    int seedI;
    int seedJ;
    int seedL;
    int seedM;
    int seedN;
    int seedR;
    int seedU;
    String[] tokens;

    // state, rank and flags are kept multiplied by encoding constants
    int state = 0;
    /**
     * getRank multiplies this stored value by 1567800059 to produce the value it returns.
     */
    int rank = -1028800563;
    int flags = 1867265755;

    public static void setSeed(TokenConfig config, int x, byte seed) {
        if (config == null) {
            config.setSeedA(x, seed);
        }
        // The encoded value goes into flags, not seedA, so hasFlag, hasFlagAlt and isFlagSet read
        // what this writes.
        final int encoded = x * 1999897029;
        try {
            config.flags = encoded;
        } catch (final RuntimeException _ex1) {
            throw ExceptionWrapper.wrap(_ex1, new StringBuilder().append("cc.ap(").append(')').toString());
        }
    }

    TokenConfig() {

    }

    /**
     * The checks run in this order: a negative flag returns true, value equal to -306781355 throws
     * a wrapped exception, a flag above 4 returns true, and otherwise the decoded flags bit is
     * tested. For example, flag 2 gives true when the decoded flags hold 0b100 and false when they
     * hold 0b011.
     */
    public static boolean isFlagSet(TokenConfig config, int flag, int value) {
        if (config == null) {
            config.isFlagSetAt(flag, flag);
        }
        boolean code = true;
        if (flag >= 0) {
            RuntimeException failure;
            if (value != -306781355) {
                if (flag > 4) {
                    return true;
                }
                try {
                    if ((config.flags * -1501047539 & 1 << flag) != 0) {
                        if (value == -306781355) {
                            throw new IllegalStateException();
                        }
                    } else {
                        code = false;
                    }
                    return code;
                } catch (final RuntimeException _ex1) {
                    failure = _ex1;
                }
            } else {
                try {
                    throw new IllegalStateException();
                } catch (final RuntimeException _ex1) {
                    failure = _ex1;
                }
            }
            // Both failure paths share this single wrap, so callers see the same tag whichever
            // branch failed.
            throw ExceptionWrapper.wrap(failure, new StringBuilder().append("cc.an(").append(')').toString());
        }
        return true;
    }

    void setSeedA(int seedA, byte unused) {
        final int encoded = seedA * 1999897029;
        try {
            this.seedA = encoded;
        } catch (final RuntimeException _ex) {
            throw ExceptionWrapper.wrap(_ex, new StringBuilder().append("cc.ap(").append(')').toString());
        }
    }

    boolean isFlagSetAt(int bit, int modeId) {
        boolean code = true;
        if (bit >= 0) {
            RuntimeException failure;
            if (modeId != -306781355) {
                if (bit > 4) {
                    return true;
                }
                try {
                    // Unlike isFlagSet, this tests seedG rather than flags, so setFlags and
                    // setSeed do not affect its answer.
                    if ((1 << bit & seedG * -1501047539) != 0) {
                        if (modeId == -306781355) {
                            throw new IllegalStateException();
                        }
                    } else {
                        code = false;
                    }
                    return code;
                } catch (final RuntimeException _ex) {
                    failure = _ex;
                }
            } else {
                try {
                    throw new IllegalStateException();
                } catch (final RuntimeException _ex) {
                    failure = _ex;
                }
            }
            throw ExceptionWrapper.wrap(failure, new StringBuilder().append("cc.an(").append(')').toString());
        }
        return true;
    }

    void setFlags(int flags) {
        this.flags = flags * 1999897029;
    }

    boolean hasFlagAlt(int bit) {
        // Gives the same answer as hasFlag, for example true for bit 7 or bit -1 without reading
        // flags.
        return (bit < 0 || bit > 4) ? true : 0 != (flags * -1501047539 & 1 << bit);
    }

    String getToken2(int index) {
        return tokens != null && index >= 0 && index < tokens.length ? tokens[index] : null;
    }

    /**
     * A null array returns false without checking value. Otherwise value must equal 269484304, or
     * a wrapped IllegalStateException is thrown. It returns true only when index is within the
     * array and that entry is non-null.
     */
    boolean hasToken(int index, int value) {
        try {
            if (tokens != null) {
                int i = 269484304;
                if (value == i) {
                    int i1 = index;
                    if (i1 >= 0) {
                        if (value == i) {
                            if (i1 < tokens.length) {
                                if (value == i) {
                                    if (tokens[index] != null) {
                                        if (value == i) {
                                            return true;
                                        } else {
                                            throw new IllegalStateException();
                                        }
                                    }
                                } else {
                                    throw new IllegalStateException();
                                }
                            }
                        } else {
                            throw new IllegalStateException();
                        }
                    }
                } else {
                    throw new IllegalStateException();
                }
            }
        } catch (final RuntimeException _ex) {
            throw ExceptionWrapper.wrap(_ex, new StringBuilder().append("cc.ai(").append(')').toString());
        }
        return false;
    }

    void setTokens(String[] tokens, int value) {
        try {
            // The array is stored by reference, so later changes the caller makes to it show
            // through the getters.
            this.tokens = tokens;
        } catch (final RuntimeException _ex) {
            throw ExceptionWrapper.wrap(_ex, new StringBuilder().append("cc.aj(").append(')').toString());
        }
    }

    boolean hasTokenAt(int index) {
        // Differs from getToken in treating a null entry the same as an out-of-range index.
        return tokens != null && index >= 0 && index < tokens.length && tokens[index] != null;
    }

    boolean hasTokenAt2(int index) {
        return null != tokens && index >= 0 && index < tokens.length && null != tokens[index];
    }

    boolean hasFlag(int bit) {
        int flag = 1;
        return (bit < 0) || (bit > 4) ? true : 0 != ((flags * -1501047539) & (flag << bit));
    }

	String getTokenAt(int index) {
		return tokens != null && index >= 0 && index < tokens.length ? tokens[index] : null;
	}

	String getToken3(int index) {
		return null != tokens && index >= 0 && index < tokens.length ? tokens[index] : null;
	}

	String getToken(int index) {
		return tokens != null && index >= 0 && index < tokens.length ? tokens[index] : null;
	}

	/**
	 * The value limit is only enforced once tokens is non-null and index is non-negative, so a
	 * null array returns null for any value. For example, index 5 with three tokens returns null,
	 * and value 62932728 with index 0 throws.
	 */
	String getTokenChecked(int index, int value) {
		try {
			if (null != tokens && index >= 0) {
				if (value >= 62932728) {
					throw new IllegalStateException();
				}
				if (index < tokens.length) {
					return tokens[index];
				}
			}
			return null;
		} catch (final RuntimeException _ex) {
			throw ExceptionWrapper.wrap(_ex, new StringBuilder().append("cc.al(").append(')').toString());
		}
	}

	void setTokens(String[] tokens) {
		this.tokens = tokens;
	}

	public int getRank() {
		// int multiplication wraps silently, so any stored value yields a result without throwing.
		return this.rank * 1567800059;
	}

	public void setState(int n) {
		// Stored encoded, so state must not be compared directly with n.
		this.state = n * -744076393;
	}
}
