// Stand-in for the private dynamic-form library person.coine.riven (EditTextElement), which no registry serves:
// a text field for one form value, shown with its hint; every change of the text is handed to onValueChanged.
package person.coine.riven.dynamic_form.elements;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public abstract class EditTextElement {
    private final EditText editText;

    /**
     * @param name     the value's name (the field's tag)
     * @param hint     shown while the field is empty
     * @param password whether the typed text is hidden
     */
    public EditTextElement(Context context, String name, String hint, boolean password) {
        editText = new EditText(context);
        editText.setTag(name);
        editText.setHint(hint);
        editText.setInputType(password ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onValueChanged(s.toString());
            }
        });
    }

    public View getView() {
        return editText;
    }

    /** Called with the field's whole text after each change. */
    public abstract void onValueChanged(String value);
}
