/*
 * Holds an image that is fetched through a UrlHolder and decoded at most once. Each getter leaves
 * the image null until the source reports a state change. At that point it decodes the data if
 * there is any and then drops the source. After that, calls return the stored image, or null if
 * there was no data. A URL that fails to parse leaves no source, and these getters then return
 * null.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

public class LazyResource {
	public static final int MAX_RETRIES = 6;
	static final int DEFAULT_TIMEOUT = 10;
	/**
	 * Decoded result. It stays null until a decode has been done.
	 */
	Frame2 image;

	/**
	 * Pending download. It is set to null once consumed, whether or not it held data.
	 */
	UrlHolder source;

	/**
	 * Submits the request at once through the loader. A malformed URL is caught and leaves source
	 * null instead of throwing.
	 */
	LazyResource(String url, UrlRequestLoader loader) {
		try {
			this.source = UrlRequestLoader.submitRequest(loader, new URL(url), -1038208159);
		} catch (MalformedURLException e) {
			this.source = null;
		}
	}

	LazyResource(UrlHolder source) {
		this.source = source;
	}

	/**
	 * Returns null while the source reports no state change, so callers can poll again later.
	 * After the source is consumed, only the stored image is returned.
	 */
	Frame2 getImage() {
		if (this.image == null) {
			if (this.source != null) {
				if (UrlHolder.isStateChanged(this.source, -760896253)) {
					if (this.source.getDataSafe(1388844201) != null) {
						this.image = SceneTile.decodeImage(this.source.getDataSafe(1086986295), -701932434);
					}

					// The source is dropped even when its data was null, so a failed download is
					// not retried and the image stays null.
					this.source = null;
				}
			}
		}

		return this.image;
	}

	/**
	 * Same poll-then-decode steps as getImage, differing only in the int arguments passed to the
	 * helpers.
	 */
	Frame2 getFallbackImage() {
		if (this.image == null) {
			if (this.source != null) {
				if (UrlHolder.isStateChanged(this.source, 1041550640)) {
					if (this.source.getDataSafe(-48379327) != null) {
						this.image = SceneTile.decodeImage(this.source.getDataSafe(-1774192652), -1784596051);
					}

					this.source = null;
				}
			}
		}

		return this.image;
	}

	/**
	 * Same steps again. While the image is still null, a guard of 3 or less throws
	 * IllegalStateException, which the catch rethrows wrapped.
	 */
	Frame2 loadImage(byte guard) {
		try {
			if (this.image == null) {
				if (guard <= 3) {
					throw new IllegalStateException();
				}

				if (this.source != null && UrlHolder.isStateChanged(this.source, -2101621413)) {
					if (this.source.getDataSafe(464742367) != null) {
						if (guard <= 3) {
							throw new IllegalStateException();
						}

						this.image = SceneTile.decodeImage(this.source.getDataSafe(-1774961964), -659727120);
					}

					this.source = null;
				}
			}

			return this.image;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oj.ap(" + ')');
		}
	}

	/**
	 * Parses a signed integer in radix 2 to 36, using digits 0-9 and then letters of either case.
	 * A leading '-' sets negative. A leading '+' is skipped only when allowPlus is set; otherwise
	 * it reaches the digit checks and fails as a non-digit.
	 */
	public static int parseRadix(CharSequence chars, int radix, boolean allowPlus, int guard) {
		try {
			if (radix < 2 || radix > 36) {
				if (radix > 36 && guard <= 285308726) {
					throw new IllegalStateException();
				}

				throw new IllegalArgumentException("" + radix);
			} else {
				boolean parsed = false;
				boolean negative = false;
				int result = 0;
				int length = chars.length();

				for (int index = 0; index < length; ++index) {
					char ch = chars.charAt(index);
					if (index == 0) {
						if (guard <= 285308726) {
							throw new IllegalStateException();
						}

						if (45 == ch) {
							if (guard <= 285308726) {
								throw new IllegalStateException();
							}

							negative = true;
							continue;
						}

						if (43 == ch) {
							if (guard <= 285308726) {
								throw new IllegalStateException();
							}

							if (allowPlus) {
								if (guard <= 285308726) {
									throw new IllegalStateException();
								}
								continue;
							}
						}
					}

					if (ch >= '0' && guard <= 285308726) {
						throw new IllegalStateException();
					}

					int digit;
					if (ch >= '0' && ch <= '9') {
						if (guard <= 285308726) {
							throw new IllegalStateException();
						}

						digit = ch - 48;
					} else if (ch >= 'A' && ch <= 'Z') {
						if (guard <= 285308726) {
							throw new IllegalStateException();
						}

						digit = ch - 'A' + 10;
					} else {
						if (ch < 'a' || ch > 'z') {
							throw new NumberFormatException();
						}

						if (guard <= 285308726) {
							throw new IllegalStateException();
						}

						digit = ch - 'a' + 10;
					}

					if (digit >= radix) {
						throw new NumberFormatException();
					}

					// For negative input each digit is negated, so the value is built downward.
					// This lets "-2147483648" parse, because its magnitude does not fit in a
					// positive int.
					if (negative) {
						if (guard <= 285308726) {
							throw new IllegalStateException();
						}

						digit = -digit;
					}

					int next = result * radix + digit;
					// Catches wrapping by dividing back. In radix 10, result 214748364 with digit
					// 8 gives 2147483648, which wraps to -2147483648. Dividing that by 10 gives
					// -214748364, which is not result, so NumberFormatException is thrown.
					if (next / radix != result) {
						if (guard <= 285308726) {
							throw new IllegalStateException();
						}

						throw new NumberFormatException();
					}

					result = next;
					parsed = true;
				}

				// parsed stays false for an empty sequence or a lone sign, so those inputs throw
				// NumberFormatException.
				if (!parsed) {
					if (guard <= 285308726) {
						throw new IllegalStateException();
					}

					throw new NumberFormatException();
				} else {
					return result;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oj.ai(" + ')');
		}
	}

	/**
	 * Starts from the interpolated height at x, y on plane within view. If the top-level world
	 * view holds an entity under this view's id, it adds the height that the top-level view
	 * interpolates at the three values read from that entity.
	 */
	static int getSpriteSpan(WorldViewImpl view, int x, int y, int plane, byte guard) {
		try {
			int height = ScriptOpcodes.interpolateHeight(view, x, y, plane, (short) 206);
			MovingEntity entity = (MovingEntity) AreaDefinition.topLevelWorldView.worldEntities.get(-139155621 * view.id);
			if (entity != null) {
				if (guard == 0) {
					throw new IllegalStateException();
				}

				return height + ScriptOpcodes.interpolateHeight(AreaDefinition.topLevelWorldView, entity.getValueOf(-2147167479), entity.getIndexOf((byte) 32), entity.getValueAt(-1094984939), (short) 206);
			}

			return height;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oj.ji(" + ')');
		}
	}
}
