/*
 * Drains a Kotlin Sequence into a list. The result for zero or one element is immutable, and for
 * two or more it is the filled, mutable ArrayList.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class CollectionUtils extends BaseCollections {
   /**
    * Consumes the sequence once through its iterator. For example, three elements return the
    * ArrayList holding them, while one element returns a singletonList of it.
    */
   public static List toList(Sequence sequence) {
      List list = (List)(new ArrayList());
      Iterator iterator = sequence.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         list.add(element);
      }

      // Empty and single-element results are replaced by immutable lists
      switch (list.size()) {
         case 0:
            list = (List)EmptyList.INSTANCE;
            break;
         case 1:
            list = Collections.singletonList(list.get(0));
            Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
      }

      return list;
   }
}
