/*
 * Collects distinct views into a list the caller passes in and may share. Type 0 accepts
 * ListViews, and any other type accepts plain Views. Duplicates are detected by reference, so two
 * distinct views that are equal are both kept, while the same instance is added only once.
 */
package app.hook;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;

public final class ViewCollector implements Transformer {
   public final ArrayList views;
   public final int type;

   public ViewCollector(ArrayList list, int type) {
      this.type = type;
      this.views = list;
   }

   // Adds the view to the list unless the list already holds that same instance.
   @Override
   public final Object apply(Object value) {
      switch(this.type){
         case 0: {
            ListView listView = (ListView) value;
            Checks.checkParameter(listView, "lv");
            // An empty list skips the scan and the view is added at once.
            if(views == null || !views.isEmpty()) {
               Iterator iterator = views.iterator();
               while(true) {
                  if(!iterator.hasNext()) {
                     views.add(listView);
                     return Unit.INSTANCE;
                  }

                  // The cast throws ClassCastException if the list holds an element that is not a
                  // ListView. The match uses identity, not equals.
                  if((ListView) iterator.next() == listView) {
                     return Unit.INSTANCE;
                  }
               }
            }

            views.add(listView);
            return Unit.INSTANCE;
         }
         default: {
            View view = (View) value;
            Checks.checkParameter(view, "rv");
            if(views == null || !views.isEmpty()) {
               Iterator iterator = views.iterator();
               while(true) {
                  if(!iterator.hasNext()) {
                     views.add(view);
                     return Unit.INSTANCE;
                  }

                  // Either way the method returns Unit, so callers cannot tell whether the view
                  // was added or was already present.
                  if((View) iterator.next() == view) {
                     return Unit.INSTANCE;
                  }
               }
            }

            views.add(view);
            return Unit.INSTANCE;
         }
      }
   }
}
