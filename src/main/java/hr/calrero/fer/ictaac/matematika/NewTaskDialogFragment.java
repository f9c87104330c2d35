/*
 * Dialog that asks for two whole numbers, each bounded by an inclusive range passed in through
 * newInstance. A watcher on each field shows a range message under it as the user types and clears
 * the shared validation text on every edit. OK re-parses and re-checks both fields. When they
 * pass, it hands the pair to the hosting activity's requestTask and dismisses; otherwise it shows
 * the range failure text. Cancel simply dismisses.
 */
package hr.calrero.fer.ictaac.matematika;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class NewTaskDialogFragment extends DialogFragment {

    /**
     * Bounds travel in the arguments bundle, which the fragment framework keeps across
     * re-creation; onCreate reads them back.
     */
    public static NewTaskDialogFragment newInstance(int firstNumMin, int firstNumMax, int secondNumMin, int secondNumMax) {
        NewTaskDialogFragment frag = new NewTaskDialogFragment();
        Bundle args = new Bundle();
        args.putInt(FIRST_NUM_MIN, firstNumMin);
        args.putInt(FIRST_NUM_MAX, firstNumMax);
        args.putInt(SECOND_NUM_MIN, secondNumMin);
        args.putInt(SECOND_NUM_MAX, secondNumMax);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public static final String FIRST_NUM_MIN = "firstNumMin";
    public static final String FIRST_NUM_MAX = "firstNumMax";
    public static final String SECOND_NUM_MIN = "secondNumMin";
    public static final String SECOND_NUM_MAX = "secondNumMax";

    private int firstNumMin;
    private int firstNumMax;
    private int secondNumMin;
    private int secondNumMax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set, as newInstance does, so the fragment
        // must be built that way.
        firstNumMin = getArguments().getInt(FIRST_NUM_MIN);
        firstNumMax = getArguments().getInt(FIRST_NUM_MAX);
        secondNumMin = getArguments().getInt(SECOND_NUM_MIN);
        secondNumMax = getArguments().getInt(SECOND_NUM_MAX);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_number_dialog, container, false);
        getDialog().setTitle(R.string.enter_new_task);

        final EditText firstNumberET = v.findViewById(R.id.first_number);
        final TextView firstValidationText = v.findViewById(R.id.validation_text_1);
        final EditText secondNumberET = v.findViewById(R.id.second_number);
        final TextView secondValidationText = v.findViewById(R.id.validation_text_2);
        final TextView validation = v.findViewById(R.id.validation_text);
        Button ok = v.findViewById(R.id.ok);
        Button cancel = v.findViewById(R.id.cancel);

        // Each field gets its own watcher and message view; both watchers share the general
        // validation text.
        firstNumberET.addTextChangedListener(new RangeNumberWatcher(firstNumberET, firstNumMin, firstNumMax, firstValidationText, validation));

        secondNumberET.addTextChangedListener(new RangeNumberWatcher(secondNumberET, secondNumMin, secondNumMax, secondValidationText, validation));


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watchers only display messages and never block the button, so both fields
                // are parsed and checked again here.
                if(validateInput()) {
                    // The hosting activity must implement AddTaskDialog, otherwise this cast
                    // throws ClassCastException.
                    AddTaskDialog dialog = (AddTaskDialog) getActivity();
                    dialog.requestTask(Integer.parseInt(firstNumberET.getText().toString()),
                            Integer.parseInt(secondNumberET.getText().toString()));
                    dismiss();
                } else {
                    validation.setText(R.string.range_validation_fail);
                }
            }
            // Bounds are inclusive: with min 1 and max 10, 10 passes and 11 fails. An empty or
            // unparseable field fails through NumberFormatException.
            private boolean validateInput() {
                try {
                    int firstNum = Integer.parseInt(firstNumberET.getText().toString());
                    int secondNum = Integer.parseInt(secondNumberET.getText().toString());
                    if(firstNum >= firstNumMin && firstNum <= firstNumMax && secondNum >= secondNumMin && secondNum <= secondNumMax) {
                        return true;
                    }
                } catch (NumberFormatException exception) {
                    return false;
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

    /**
     * Shows a range message for one field as it is edited; it changes only message texts, or
     * empties the field when parsing fails.
     */
    private class RangeNumberWatcher implements TextWatcher {

        int minNum;
        int maxNum;

        TextView validationText;
        TextView generalValidationText;
        EditText parent;

        /**
         * The field itself is kept so afterTextChanged can empty it when the text does not parse.
         */
        public RangeNumberWatcher(EditText parent, int minNum, int maxNum, TextView validationText, TextView generalValidationText) {
            super();
            this.minNum = minNum;
            this.maxNum = maxNum;
            this.validationText = validationText;
            this.generalValidationText = generalValidationText;
            this.parent = parent;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit hides the general failure text that the OK button may have set.
            generalValidationText.setText("");
            // Empty text clears the field's message without parsing, since parseInt would throw on
            // it.
            if(editable.toString().equals("")) {
                validationText.setText("");
                return;
            }
            try {
                int currentNumber = Integer.parseInt(editable.toString());
                // The message is first span, min, second span, max and a period, each separated by
                // spaces.
                if(currentNumber < minNum || currentNumber > maxNum) {
                    String firstPart = getResources().getString(R.string.range_validation_span_1);
                    String secondPart = getResources().getString(R.string.range_validation_span_2);
                    validationText.setText(firstPart + " " + minNum + " " + secondPart + " " + maxNum + ".");
                } else {
                    validationText.setText("");
                }
            } catch(NumberFormatException e){
                Log.w(NewTaskDialogFragment.class.getSimpleName(), "Well done mate, you have just entered a number that is higher than max integer!");

                // Clearing the field re-enters this watcher with empty text, which clears the
                // range message and returns early.
                this.parent.setText("");
            }
        }
    }
}
