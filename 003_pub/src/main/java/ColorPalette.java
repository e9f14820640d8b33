public class ColorPalette {

   public static int[] palette;

   public static final int gridSize = 64;

   static final int rampLevel = 7;

   public static final int rangeLimit = 896;

   static final int channelMask = 7;

   public static final int shiftBits = 10;

   static final int markerValue = -2;

   static int[] lookupTable = new int[32768];

   /* Fill the 15-bit RGB to packed HSL table and build the palette */
   static {
      for (int i = 0; i < 32768; i++) {
         lookupTable[i] = ColorPalette.rgbToPacked(i, -1714876812);
      }
      initPaletteChecked((byte) 23);
   }

   /* Static class stops instantiation of this class */
   ColorPalette() throws Throwable {
      throw new Error();
   }

   static void initPalette() {
      if (ColorPalette.palette != null) {
         return;
      }

      // Allocates 2^16 (65536) ints for palette table use
      ColorPalette.palette = new int[65536];

      // Looping 65536 times.
      for (int i = 0; i < 65536; i++) {
         double hueOffset = (double) (i >> 10 & 0x3F) / 64.0D + 0.0078125D;
         double saturation = (double) (i >> 7 & 0x7) / 8.0D + 0.0625D;
         double lightness = (double) (i & 0x7F) / 128.0D;

         double red;
         double green;
         double blue;
         if (0.0D == saturation) {
            red = lightness;
            green = lightness;
            blue = lightness;
         } else {
            double intermediate;
            if (lightness < 0.5D) {
               intermediate = lightness * (1.0D + saturation);
            } else {
               intermediate = lightness + saturation - saturation * lightness;
            }

            double lowerBound = lightness * 2.0D - intermediate;
            double thirdHue = hueOffset + 0.3333333333333333D;
            if (thirdHue > 1.0D) {
               thirdHue = thirdHue - 1.0D;
            }

            double finalHue = hueOffset - 0.3333333333333333D;
            if (finalHue < 0.0D) {
               finalHue += 1.0D;
            }

            if (thirdHue * 6.0D < 1.0D) {
               red = lowerBound + (intermediate - lowerBound) * 6.0D * thirdHue;
            } else if (2.0D * thirdHue < 1.0D) {
               red = intermediate;
            } else if (3.0D * thirdHue < 2.0D) {
               red = lowerBound + (intermediate - lowerBound) * (0.6666666666666666D - thirdHue) * 6.0D;
            } else {
               red = lowerBound;
            }

            if (hueOffset * 6.0D < 1.0D) {
               green = lowerBound + (intermediate - lowerBound) * 6.0D * hueOffset;
            } else if (2.0D * hueOffset < 1.0D) {
               green = intermediate;
            } else if (hueOffset * 3.0D < 2.0D) {
               green = lowerBound + (intermediate - lowerBound) * (0.6666666666666666D - hueOffset) * 6.0D;
            } else {
               green = lowerBound;
            }

            if (finalHue * 6.0D < 1.0D) {
               blue = lowerBound + (intermediate - lowerBound) * 6.0D * finalHue;
            } else if (2.0D * finalHue < 1.0D) {
               blue = intermediate;
            } else if (3.0D * finalHue < 2.0D) {
               blue = lowerBound + (intermediate - lowerBound) * (0.6666666666666666D - finalHue) * 6.0D;
            } else {
               blue = lowerBound;
            }
         }

         int redByte =   (int) (256.0D * Math.pow(red,   0.949999988079071D));
         int greenByte = (int) (256.0D * Math.pow(green, 0.949999988079071D));
         int blueByte  = (int) (256.0D * Math.pow(blue,  0.949999988079071D));
         int rgb = (redByte << 16) + (greenByte << 8) + blueByte;
         ColorPalette.palette[i] = rgb & 16777215;
      }
   }

   static void initPaletteDefault() {
      if (ColorPalette.palette != null) {
         return;
      }

      ColorPalette.palette = new int[65536];
      for (int i = 0; i < 65536; i++) {
         double h = (double) (i >> 10 & 63) / 64.0D + 0.0078125D;
         double s = (double) (i >> 7 & 7) / 8.0D + 0.0625D;
         double l = (double) (i & 127) / 128.0D;

         double r = l;
         double g = l;
         double b = l;
         if (0.0D != s) {
            double intermediate;
            if (l < 0.5D) {
               intermediate = l * (1.0D + s);
            } else {
               intermediate = l + s - s * l;
            }

            double lowerBound = 2.0D * l - intermediate;
            double redHue = h + 0.3333333333333333D;
            if (redHue > 1.0D) {
               redHue -= 1.0D;
            }

            double blueHue = h - 0.3333333333333333D;
            if (blueHue < 0.0D) {
               blueHue += 1.0D;
            }

            if (redHue * 6.0D < 1.0D) {
               r = lowerBound + (intermediate - lowerBound) * 6.0D * redHue;
            } else if (2.0D * redHue < 1.0D) {
               r = intermediate;
            } else if (3.0D * redHue < 2.0D) {
               r = lowerBound + (intermediate - lowerBound) * (0.6666666666666666D - redHue) * 6.0D;
            } else {
               r = lowerBound;
            }

            if (h * 6.0D < 1.0D) {
               g = lowerBound + (intermediate - lowerBound) * 6.0D * h;
            } else if (2.0D * h < 1.0D) {
               g = intermediate;
            } else if (3.0D * h < 2.0D) {
               g = lowerBound + (intermediate - lowerBound) * (0.6666666666666666D - h) * 6.0D;
            } else {
               g = lowerBound;
            }

            if (blueHue * 6.0D < 1.0D) {
               b = lowerBound + (intermediate - lowerBound) * 6.0D * blueHue;
            } else if (2.0D * blueHue < 1.0D) {
               b = intermediate;
            } else if (3.0D * blueHue < 2.0D) {
               b = lowerBound + (intermediate - lowerBound) * (0.6666666666666666D - blueHue) * 6.0D;
            } else {
               b = lowerBound;
            }
         }

         r = Math.pow(r, 0.949999988079071D);
         g = Math.pow(g, 0.949999988079071D);
         b = Math.pow(b, 0.949999988079071D);

         int red = (int) (256.0D * r);
         int green = (int) (256.0D * g);
         int blue = (int) (256.0D * b);
         int rgb = (red << 16) + (green << 8) + blue;
         ColorPalette.palette[i] = rgb & 16777215;
      }
   }

   public static int invertByte(int b) {
      return 255 - (b & 255);
   }


   public static int invertChannel(int channelIn) {
      return 255 - (channelIn & 255);
   }

   static void allocPalette() {
      if (ColorPalette.palette != null) {
         return;
      }
      ColorPalette.palette = new int[65536];
   }

   static final int hslToPacked(int hsl) {
      double red = (double) (hsl >> 10 & 31) / 31.0D;
      double green = (double) (hsl >> 5 & 31) / 31.0D;
      double blue = (double) (hsl & 31) / 31.0D;
      double min;
      if (green < red) {
         min = green;
      } else {
         min = red;
      }

      if (blue < min) {
         min = blue;
      }

      double max;
      if (green > red) {
         max = green;
      } else {
         max = red;
      }

      if (blue > max) {
         max = blue;
      }

      double light = max + min;
      double saturation = light / 2.0D;
      double ss = 0.0D;
      double hue;
      double sat;
      if (min != max) {
         sat = saturation < 0.5D ? (max - min) / light : 0.0D;

         if (saturation >= 0.5D) {
            sat = (max - min) / (2.0D - max - min);
         }

         if (red == max) {
            hue = (green - blue) / (max - min);
         } else if (max == green) {
            hue = (blue - red) / (max - min) + 2.0D;
         } else if (blue == max) {
            hue = (red - green) / (max - min) + 4.0D;
         } else {
            hue = 0.0D;
         }
      } else {
         hue = 0.0D;
         sat = 0.0D;
      }

      int hh = (int) (256.0D * hue / 6.0D) & 255;
      double scaledSat = sat * 256.0D;
      // clamp to 0..255; stays 0 for negative values
      if (!(scaledSat < 0.0D)) {
         ss = 255.0D;
         if (!(scaledSat > 255.0D)) {
            ss = scaledSat;
         }
      }

      if (saturation > 0.7D) {
         ss = Math.floor(ss / 2.0D);
      }

      if (saturation > 0.75D) {
         ss = Math.floor(ss / 2.0D);
      }

      if (saturation > 0.85D) {
         ss = Math.floor(ss / 2.0D);
      }

      final double finalSat = (saturation > 0.95D) ? Math.floor(ss / 2.0D) : ss;

      final double lum = (saturation > 0.995D) ? 0.995D : saturation;

      hsl = (int) (lum * 128.0D) + ((int) (finalSat / 32.0D + hh / 4 * 8) << 7);
      return hsl;
   }

   static void initPaletteChecked(byte externalAlpha) {
   try {
      if (ColorPalette.palette != null) {
         if (externalAlpha > 1) {
            return;
         } else {
            throw new IllegalStateException();
         }
      }

      ColorPalette.palette = new int[65536];
      for (int i = 0; i < 65536; i++) {
         double h = (double) (i >> 10 & 63) / 64.0D + 0.0078125D;
         double s = (double) (i >> 7 & 7) / 8.0D + 0.0625D;
         double l = (double) (i & 127) / 128.0D;
         double r = l;
         double g = l;
         double b = l;
         if (0.0D != s) {
            if (externalAlpha > 1) {
               double neu;
               if (l < 0.5D) {
                  if (externalAlpha <= 1) {
                     throw new IllegalStateException();
                  } else {
                     neu = l * (1.0D + s);
                  }
               } else {
                  neu = l + s - s * l;
               }
               double old = 2.0D * l - neu;
               double mod = h + 0.3333333333333333D;
               if (mod > 1.0D) {
                  if (externalAlpha > 1) {
                     mod--;
                  } else {
                     throw new IllegalStateException();
                  }
               }
               double shift = h - 0.3333333333333333D;
               if (shift < 0.0D) {
                  if (externalAlpha > 1) {
                     shift++;
                  } else {
                     throw new IllegalStateException();
                  }
               }
               if (mod * 6.0D < 1.0D) {
                  if (externalAlpha > 1) {
                     r = old + (neu - old) * 6.0D * mod;
                  } else {
                     return;
                  }
               } else if (2.0D * mod < 1.0D) {
                  r = neu;
               } else if (3.0D * mod < 2.0D) {
                  if (externalAlpha <= 1) {
                     throw new IllegalStateException();
                  } else {
                     r = old + (neu - old) * (0.6666666666666666D - mod) * 6.0D;
                  }
               } else {
                  r = old;
               }
               if (h * 6.0D < 1.0D) {
                  g = old + (neu - old) * 6.0D * h;
               } else if (2.0D * h < 1.0D) {
                  if (externalAlpha <= 1) {
                     return;
                  } else {
                     g = neu;
                  }
               } else if (3.0D * h < 2.0D) {
                  if (externalAlpha <= 1) {
                     throw new IllegalStateException();
                  } else {
                     g = old + (0.6666666666666666D - h) * (neu - old) * 6.0D;
                  }
               } else {
                  g = old;
               }
               if (shift * 6.0D < 1.0D) {
                  if (externalAlpha <= 1) {
                     throw new IllegalStateException();
                  } else {
                     b = old + shift * (6.0D * (neu - old));
                  }
               } else if (2.0D * shift < 1.0D) {
                  if (externalAlpha <= 1) {
                     throw new IllegalStateException();
                  }
                  b = neu;
               } else if (3.0D * shift < 2.0D) {
                  if (externalAlpha <= 1) {
                     throw new IllegalStateException();
                  } else {
                     b = old + (0.6666666666666666D - shift) * (neu - old) * 6.0D;
                  }
               } else {
                  b = old;
               }
            } else {
               return;
            }
         }

         r = Math.pow(r, 0.949999988079071D);
         g = Math.pow(g, 0.949999988079071D);
         b = Math.pow(b, 0.949999988079071D);
         int rr = (int) (256.0D * r);
         int gr = (int) (256.0D * g);
         int br = (int) (256.0D * b);
         int rgb = (rr << 16) + (gr << 8) + br;
         ColorPalette.palette[i] = rgb & 16777215;
      }
   } catch (RuntimeException re) {
      throw ExceptionReporter.wrap(re, "ui.aj(" + ')');
   }
   }

   public static int invertChannelPair(int channelIn, int obfuscator) {
   	return 255 - (channelIn & 255);
   }

   public static byte toCp1252Byte(char c, byte interfaceStyle) {
   try {
   	if (c > '\u0000') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		if (c < '\u0080') {
   			return (byte) c;
   		}
   	}

   	if (c >= '\u00a0') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		if (c <= '\u00ff') {
   			if (interfaceStyle != 1) {
   				throw new IllegalStateException();
   			}
   			return (byte) c;
   		}
   	}

   	if ('\u20ac' == c) {
   		return (byte) -128; // 128
   	} else if (c == '\u201a') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -126; // 130
   	} else if ('\u0192' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -125; // 131
   	} else if ('\u201e' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -124; // 132
   	} else if ('\u2026' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -123; // 133
   	} else if ('\u2020' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -122; // 134
   	} else if ('\u2021' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -121; // 135
   	} else if ('\u02c6' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -120; // 136
   	} else if ('\u2030' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -119; // 137
   	} else if (c == '\u0160') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -118; // 138
   	} else if ('\u2039' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -117; // 139
   	} else if (c == '\u0152') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -116; // 140
   	} else if ('\u017d' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -114; // 142
   	} else if ('\u2018' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -111; // 145
   	} else if ('\u2019' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -110; // 146
   	} else if (c == '\u201c') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -109; // 147
   	} else if (c == '\u201d') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -108; // 148
   	} else if (c == '\u2022') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -107; // 149
   	} else if ('\u2013' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -106; // 150
   	} else if (c == '\u2014') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -105; // 151
   	} else if (c == '\u02dc') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -104; // 152
   	} else if (c == '\u2122') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -103; // 153
   	} else if (c == '\u0161') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -102; // 154
   	} else if (c == '\u203a') {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -101; // 155
   	} else if ('\u0153' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -100; // 156
   	} else if ('\u017e' == c) {
   		if (interfaceStyle != 1) {
   			throw new IllegalStateException();
   		}
   		return (byte) -98; // 158
   	} else if (c == '\u0178') {
   		return (byte) -97; // 159
   	} else {
   		return (byte) 63; // Question mark.
   	}
   } catch (RuntimeException e) {
   	throw ExceptionReporter.wrap(e, "ui.ap(" + ')');
   }
   }

   static final int rgbToPacked(int rgb, int maxShift) {
   /* converts the 5 bit RGB to a packed HSL value */
   double red = (double) (rgb >> 10 & 31) / 31.0D;
   double green = (double) (rgb >> 5 & 31) / 31.0D;
   double blue = (double) (rgb & 31) / 31.0D;
   try {
   	double minLight;
   	if (green < red) {
   		if (maxShift == -1189022803) {
   			throw new IllegalStateException();
   		}
   		minLight = green;
   	} else {
   		minLight = red;
   	}

   	if (blue < minLight) {
   		if (maxShift == -1189022803) {
   			throw new IllegalStateException();
   		}
   		minLight = blue;
   	}

   	double maxLight;
   	if (green > red) {
   		if (maxShift == -1189022803) {
   			throw new IllegalStateException();
   		}
   		maxLight = green;
   	} else {
   		maxLight = red;
   	}

   	if (blue > maxLight) {
   		if (maxShift == -1189022803) {
   			throw new IllegalStateException();
   		}
   		maxLight = blue;
   	}

   	double totLight = maxLight + minLight;
   	double avgLight = totLight / 2.0D;

   	double satSat = 0.0D;
   	double hue;
   	double sat;

   	if (minLight != maxLight) {
   		if (maxShift == -1189022803) {
   			throw new IllegalStateException();
   		}
   		if (avgLight < 0.5D) {
   			if (maxShift == -1189022803) {
   				throw new IllegalStateException();
   			}
   			sat = (maxLight - minLight) / totLight;
   		} else {
   			sat = 0.0D;
   		}

   		if (avgLight >= 0.5D) {
   			sat = (maxLight - minLight) / (2.0D - maxLight - minLight);
   		}

   		if (red == maxLight) {
   			if (maxShift == -1189022803) {
   				throw new IllegalStateException();
   			}
   			hue = (green - blue) / (maxLight - minLight);
   		} else if (maxLight == green) {
   			hue = (blue - red) / (maxLight - minLight) + 2.0D;
   		} else if (blue == maxLight) {
   			if (maxShift == -1189022803) {
   				throw new IllegalStateException();
   			}
   			hue = (red - green) / (maxLight - minLight) + 4.0D;
   		} else {
   			hue = 0.0D;
   		}
   	} else {
   		hue = 0.0D;
   		sat = 0.0D;
   	}

   	int hueSat = (int) (256.0D * hue / 6.0D) & 255;
   	double rawSat = sat * 256.0D;

   	// clamp to 0..255; stays 0 for negative values
   	if (!(rawSat < 0.0D)) {
   		satSat = 255.0D;
   		if (rawSat > 255.0D) {
   			if (maxShift == -1189022803) {
   				throw new IllegalStateException();
   			}
   		} else {
   			satSat = rawSat;
   		}
   	}

   	if (avgLight > 0.7D) {
   		if (maxShift == -1189022803) {
   			throw new IllegalStateException();
   		}
   		satSat = Math.floor(satSat / 2.0D);
   	}

   	if (avgLight > 0.75D) {
   		if (maxShift == -1189022803) {
   			throw new IllegalStateException();
   		}
   		satSat = Math.floor(satSat / 2.0D);
   	}

   	if (avgLight > 0.85D) {
   		satSat = Math.floor(satSat / 2.0D);
   	}

   	if (avgLight > 0.95D) {
   		satSat = Math.floor(satSat / 2.0D);
   	}

   	if (avgLight > 0.995D) {
   		if (maxShift == -1189022803) {
   			throw new IllegalStateException();
   		}
   		avgLight = 0.995D;
   	}

   	return (int) (128.0D * avgLight) + ((int) (satSat / 32.0D + hueSat / 4 * 8) << 7);
   } catch (RuntimeException e) {
   	throw ExceptionReporter.wrap(e, "ui.ap(" + ')');
   }
   }

   public static int mixColor(int c) {
   	return 999610465 - (c & 0x2e2a17a);
   }


   public static int invertChannelSingle(int cIn) {
   	return 255 - (cIn & 255);
   }

   static int runClientScript(int scriptID, ScriptData script, boolean canEdit, byte interfaceStyle) {
   try {
   	Widget widget;
   	widget = UserSettings.fontSprite.getWidget(ScriptStack.intStack[(ScriptStack.stackPointer -= -1071324675) * -1023999147], (byte) 33);
   	if (scriptID == 2800) {
   		if (interfaceStyle == 3) {
   			throw new IllegalStateException();
   		}
   		ScriptStack.intStack[(ScriptStack.stackPointer -= 1071324675) * -1023999147 - 1] = ConfigFlags.targetMask(WidgetConfigs.forWidget(widget, 1213224984), 2117634673);
   		return 1;
   	}
   	if (scriptID == 2801) {
   		if (interfaceStyle == 3) {
   			throw new IllegalStateException();
   		}
   		final int optionIndex = ScriptStack.intStack[(ScriptStack.stackPointer -= -1071324675) * -1023999147] - 1;
   		if (widget.menuOptions == null) {
   			ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
   			return 1;
   		}
   		if (interfaceStyle == 3) {
   			throw new IllegalStateException();
   		}
   		if (optionIndex >= widget.menuOptions.length) {
   			ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
   			return 1;
   		}
   		if (interfaceStyle == 3) {
   			throw new IllegalStateException();
   		}
   		if (widget.menuOptions[optionIndex] != null) {
   			ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = widget.menuOptions[optionIndex];
   			return 1;
   		}
   		if (interfaceStyle == 3) {
   			throw new IllegalStateException();
   		}
   		ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
   		return 1;
   	}
   	if (scriptID == 2802) {
   		if (interfaceStyle == 3) {
   			throw new IllegalStateException();
   		}
   		if (widget.hoverText == null) {
   			if (interfaceStyle == 3) {
   				throw new IllegalStateException();
   			}
   			ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = "";
   		} else {
   			ScriptStack.stringStack[(AnimLoadThreadFactory.counter += 255965491) * -486479365 - 1] = widget.hoverText;
   		}
   		return 1;
   	}
   	return 2;

   } catch (RuntimeException re) {
   	throw ExceptionReporter.wrap(re, "ui.bi(" + ')');
   }
   }

   public static void setLabel(UserSettings userSettings, String label) {
   	if (userSettings != null) {
   		userSettings.hasSettingKeyAlt(label);
   		userSettings.rememberedUsername = label;
   	}
   	ObjectRegistry.scheduleUpdate(-1918679423);
   }

}
