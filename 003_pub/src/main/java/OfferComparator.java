/*
 * Orders TradeRecord objects for Comparator use by their stored timestamp fields multiplied by a
 * constant, smaller first. It also dispatches a widget script for a Message. compare,
 * compareObjects and the static compareOffers all go through compareOfferTimes with its required
 * guard. invokeWidgetScript either runs a JavaScriptCallback passed as the first argument, or
 * looks up a ScriptData and hands it to WidgetDispatcher. client.currentMessage stays set only
 * while that lookup and dispatch run.
 */
import java.util.Comparator;

import net.runelite.api.widgets.JavaScriptCallback;

final class OfferComparator implements Comparator {
   static final int SORT_FIELD = 4;
   static final int SORT_LIMIT = 64;
   static CacheGroup pendingCallbacks;
   static int callbackDepth;

   /**
    * A JavaScriptCallback in the first argument takes priority: it runs with the message, and any
    * exception it throws is logged, not rethrown. Otherwise the first argument selects the script.
    * For special message types it is a ResourceCache whose kind resolves a map element and then a
    * component; for other types it is an Integer definition id. A null script skips dispatch.
    */
   static void invokeWidgetScript(Message message, int primary, int secondary, byte guard) {
      Object[] callbackArgs = message.getArguments();
      if(callbackArgs != null && callbackArgs.length > 0 && callbackArgs[0] instanceof JavaScriptCallback) {
         try {
            ((JavaScriptCallback)callbackArgs[0]).run(message);
         } catch (Exception e) {
            client.logger.error("Error in JavaScriptCallback", e);
         }

      } else {
         try {
            client.currentMessage = message;

            try {
               Object[] arguments = message.arguments;
               boolean special = MathUtil.isSpecialKey(message.type * -2110735437, (byte)122);
               ScriptData script;
               if(special) {
                  // Stores the cache in a static field, so it stays set after this call returns.
                  PackedBits.resourceCache = (ResourceCache)arguments[0];
                  MapElement element = ElementLookup.findElement(PackedBits.resourceCache.kind * 1058527297, 2095563352);
                  script = CaseStyle.lookupComponent(message.type * -2110735437, element.elementId * -1215653805, element.category * -1829003601, -1036430378);
               } else {
                  script = DefinitionLoader.loadDefinition((Integer)arguments[0], 734069950);
               }

               if(script != null) {
                  WidgetDispatcher.dispatch(message, script, primary, secondary, (short)31580);
               }
            } catch (RuntimeException e) {
               throw ExceptionWrapper.wrap(e, "pd.aj(" + ')');
            }
         } finally {
            client.currentMessage = null;
         }

      }
   }

   public static void clearLinkedNode(FloorItem item) {
      if(item == null) {
         item.getTile();
      }

      item.animation = null;
   }

   public static int compareOffers(OfferComparator comparator, Object first, Object second) {
      if(comparator == null) {
         comparator.identityEquals(first);
      }

      return comparator.compareOfferTimes((TradeRecord)first, (TradeRecord)second, 817586189);
   }

   int compareTimesAsc(TradeRecord first, TradeRecord second) {
      return first.timestamp * -749291582553735905L < second.timestamp * -749291582553735905L?-1:(first.timestamp * -749291582553735905L == second.timestamp * -749291582553735905L?0:1);
   }

   int compareTimesDesc(TradeRecord first, TradeRecord second) {
      return first.timestamp * -749291582553735905L < second.timestamp * -749291582553735905L?-1:(first.timestamp * -749291582553735905L == second.timestamp * -749291582553735905L?0:1);
   }

   public int compareObjects(Object first, Object second) {
      return this.compareOfferTimes((TradeRecord)first, (TradeRecord)second, 817586189);
   }

   int compareTimesAlt(TradeRecord first, TradeRecord second) {
      return first.timestamp * -749291582553735905L < second.timestamp * -749291582553735905L?-1:(first.timestamp * -749291582553735905L == second.timestamp * -749291582553735905L?0:1);
   }

   /**
    * Returns -1, 0 or 1 from the scaled timestamps. With any guard other than 817586189, the
    * less-than and equal cases throw IllegalStateException, while the greater-than case still
    * returns 1.
    */
   int compareOfferTimes(TradeRecord first, TradeRecord second, int guard) {
      try {
         if(first.timestamp * -749291582553735905L < second.timestamp * -749291582553735905L) {
            if(guard == 817586189) {
               return -1;
            }
         } else {
            if(first.timestamp * -749291582553735905L != second.timestamp * -749291582553735905L) {
               return 1;
            }

            if(guard == 817586189) {
               return 0;
            }
         }

         throw new IllegalStateException();
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pd.ap(" + ')');
      }
   }

   @Override
   public int compare(Object first, Object second) {
      try {
         return this.compareOfferTimes((TradeRecord)first, (TradeRecord)second, 817586189);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pd.compare(" + ')');
      }
   }

   @Override
   public boolean equals(Object other) {
      try {
         return super.equals(other);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "pd.equals(" + ')');
      }
   }

   public boolean identityEquals(Object other) {
      return super.equals(other);
   }

   public boolean identityEqualsAlt(Object other) {
      return super.equals(other);
   }
}
