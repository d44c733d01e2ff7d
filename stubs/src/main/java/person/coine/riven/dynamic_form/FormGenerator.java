// Stand-in for the private dynamic-form library person.coine.riven (FormGenerator), which no registry serves:
// builds one vertical form for a screen; each added element's view goes into it, and the form's view is returned.
package person.coine.riven.dynamic_form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import person.coine.riven.dynamic_form.elements.EditTextElement;

public class FormGenerator {
    private final LinearLayout form;

    private FormGenerator(Context context) {
        form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
    }

    /** A new, empty form for this screen. */
    public static FormGenerator getInstance(Context context) {
        return new FormGenerator(context);
    }

    /** Adds the element's view below the others and returns the whole form's view. */
    public View addElement(EditTextElement element) {
        form.addView(element.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return form;
    }
}
