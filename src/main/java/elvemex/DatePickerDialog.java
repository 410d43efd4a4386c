/*
 * Shows a bottom-anchored dialog with year, month and day wheels and reports the chosen date to a
 * listener when confirm is pressed. The constructor inflates the layout and finds the views, then
 * setupWheels fixes the starting date, fills the three item lists, attaches text adapters and
 * wires listeners. The year, month and day ints drive the wheels and the day-count logic, while
 * the selectedYear, selectedMonth and selectedDay strings hold what is sent on confirm. setDate
 * sets both, and each wheel's change listener updates its pair. Changing the year or month
 * rebuilds the day list so its length matches that month.
 */
package elvemex;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollavo.busniess.mine.view.widget.calendar.view.WoWoWheelView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView confirmButton;
    private TextView cancelButton;
    private WoWoWheelView yearWheel;
    private WoWoWheelView monthWheel;
    private WoWoWheelView dayWheel;
    /**
     * Replaced in setupWheels with the current year plus one before any list or index uses it; it
     * is the exclusive upper bound of the year list, so the last year offered is the current year.
     */
    private int maxYear = 2020;
    private ArrayList<String> yearItems = new ArrayList<>();
    private ArrayList<String> monthItems = new ArrayList<>();
    private ArrayList<String> dayItems = new ArrayList<>();
    private TextWheelAdapter yearAdapter;
    private TextWheelAdapter monthAdapter;
    private TextWheelAdapter dayAdapter;
    /**
     * These start from today, but setupWheels overwrites all three through setDate before the
     * wheels are built.
     */
    private int year = DateRange.getCurrentYear();
    private int month = DateRange.getCurrentMonth();
    private int day = DateRange.getCurrentDay();
    /**
     * Text sizes for the highlighted item and for the other items; both are also passed into every
     * TextWheelAdapter.
     */
    private int selectedTextSize = 20;
    private int normalTextSize = 16;
    private OnDateSelectedListener listener;
    // 65537: year/month/day, 65538: year/month, 65539: month/day
    private int wheelMode = 0x10001;
    /**
     * When true, every item label carries a one-character unit suffix, which the change listeners
     * strip with substring before parsing.
     */
    private boolean showUnit = true;
    private String initialDate;

    /**
     * Strings handed to the listener on confirm; setDate fills them first, so confirming without
     * scrolling still sends the starting date.
     */
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;

    public DatePickerDialog(Context context,String initialDate) {
        super(context, R.style.fi);
        this.context = context;
        this.initialDate = initialDate;
        // The views must exist before setupWheels, which configures the wheels found here.
        initViews(context);
        setupWheels();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pb, null);
        setContentView(view);

        confirmButton = findViewById(R.id.cf);
        cancelButton = findViewById(R.id.ce);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        yearWheel = findViewById(R.id.atu);
        monthWheel =findViewById(R.id.ats);
        dayWheel = findViewById(R.id.atq);

        // wheelMode is only set by its initializer, 0x10001, so the first branch runs and all
        // three wheels are shown.
        if (wheelMode == 65537) {
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
            dayWheel.setVisibility(View.VISIBLE);
        } else if (wheelMode == 65538) {
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
            dayWheel.setVisibility(View.GONE);
        } else if (wheelMode == 65539) {
            yearWheel.setVisibility(View.GONE);
            monthWheel.setVisibility(View.VISIBLE);
            dayWheel.setVisibility(View.VISIBLE);
        }

        configureWindow();
    }

    /**
     * Anchors the dialog to the bottom at full screen width and content height; with a null window
     * the layout stays default, but outside taps still cancel.
     */
    private void configureWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    private void setupWheels() {
        Calendar calendar = Calendar.getInstance();
        // Set before fillYears and indexOfYear, which both stop below it.
        maxYear = calendar.get(Calendar.YEAR) + 1;
        // With no initial date, the date starts one day before today.
        if (!StringHelper.isEmptyOrNull(initialDate)) {
            setDateFromString(initialDate);
        }else {
            Calendar previousDay = Calendar.getInstance();
            previousDay.add(Calendar.DAY_OF_MONTH, -1);
            setDate(previousDay.get(Calendar.YEAR), previousDay.get(Calendar.MONTH) + 1, previousDay.get(Calendar.DAY_OF_MONTH));
        }

        // Year wheel
        fillYears();
        yearAdapter = new TextWheelAdapter(context, yearItems, indexOfYear(year), selectedTextSize, normalTextSize);
        yearWheel.setVisibleItems(5);
        yearWheel.setViewAdapter(yearAdapter);

        // Month wheel
        fillMonths();
        monthAdapter = new TextWheelAdapter(context, monthItems, indexOfMonth(month), selectedTextSize, normalTextSize);
        monthWheel.setVisibleItems(5);
        // The month and day wheels wrap around from the last item to the first; the year wheel
        // does not.
        monthWheel.setCyclic(true);
        monthWheel.setViewAdapter(monthAdapter);

        // Day wheel
        fillDays(daysInMonth(year, month));
        // Day labels are one-based but positions are zero-based, so day 15 sits at index 14.
        dayAdapter = new TextWheelAdapter(context, dayItems, day - 1, selectedTextSize, normalTextSize);
        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        dayWheel.setViewAdapter(dayAdapter);

        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WoWoWheelView wheel, int oldValue, int newValue) {
                String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                if (showUnit) {
                    // Drops the unit character, so a five-character year label becomes the four
                    // digits that parseInt needs.
                    currentText = currentText.substring(0, currentText.length() - 1);
                }
                selectedYear = currentText;
                highlightSelected(currentText, yearAdapter);
                year = Integer.parseInt(currentText);
                // The day list is refilled for the new year and the day is clamped: day 29 with
                // month 2 becomes 28 when the year moves from 2000 to 1900, since 1900 is not a
                // leap year.
                fillDays(daysInMonth(year, month));
                if (daysInMonth(year, month) < day) {
                    day = daysInMonth(year, month);
                }
                // A fresh adapter is made because the day count may have changed; setCurrentItem
                // then moves the wheel to the clamped day.
                dayAdapter = new TextWheelAdapter(context, dayItems, day - 1, selectedTextSize, normalTextSize);
                dayWheel.setVisibleItems(5);
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(day - 1);
            }
        });
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WoWoWheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WoWoWheelView wheel) {
                String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, yearAdapter);
                // Snap back to the current year when a future year was picked
                if (year > DateRange.getCurrentYear()) {
                    // The jump runs 50 ms later on the wheel's message queue, after this callback
                    // returns, and animates to the current year's index.
                    yearWheel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            yearWheel.setCurrentItem(indexOfYear(DateRange.getCurrentYear()), true);
                        }
                    }, 50);
                }
            }
        });
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WoWoWheelView wheel, int oldValue, int newValue) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                if (showUnit) {
                    currentText = currentText.substring(0, currentText.length() - 1);
                }
                selectedMonth = currentText;
                highlightSelected(currentText, monthAdapter);
                month = Integer.parseInt(currentText);
                // Same refill and clamp as for the year: moving from month 3 with day 31 to month
                // 4 sets day to 30.
                fillDays(daysInMonth(year, month));
                if (daysInMonth(year, month) < day) {
                    day = daysInMonth(year, month);
                }
                dayAdapter = new TextWheelAdapter(context, dayItems, day - 1, selectedTextSize, normalTextSize);
                dayWheel.setVisibleItems(5);
                dayWheel.setViewAdapter(dayAdapter);
                dayWheel.setCurrentItem(day - 1);
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WoWoWheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WoWoWheelView wheel) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, monthAdapter);
            }
        });

        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WoWoWheelView wheel, int oldValue, int newValue) {
                String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                if (showUnit) {
                    currentText = currentText.substring(0, currentText.length() - 1);
                }
                selectedDay = currentText;
                highlightSelected(currentText, dayAdapter);
                day = Integer.parseInt(currentText);
            }
        });
        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WoWoWheelView wheel) {
            }
            @Override
            public void onScrollingFinished(WoWoWheelView wheel) {
                String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, dayAdapter);
            }
        });

        // Final positions for the starting date; indexOfMonth maps month m to m - 1, and the day
        // goes to day - 1.
        yearWheel.setCurrentItem(indexOfYear(year));
        monthWheel.setCurrentItem(indexOfMonth(month));
        dayWheel.setCurrentItem(day - 1);
    }

    /**
     * Adapter over one of the shared item lists; it keeps the list itself, so refilling that list
     * changes what it returns. Every caller here passes the selected and normal text sizes as the
     * last two constructor arguments.
     */
    private class TextWheelAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> items;

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        protected TextWheelAdapter(Context context, ArrayList<String> items, int current, int itemResourceId, int itemTextResourceId) {
            super(context, R.layout.pa, 0, current, itemResourceId, itemTextResourceId);
            this.items = items;
            setItemTextResource(R.id.aap);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenation with an empty string turns the stored item into the CharSequence the
            // wheel shows.
            return "" + items.get(index);
        }
    }

    public void fillYears() {
        // Years run from 1940 to maxYear - 1, so with maxYear set to the current year plus one,
        // the list ends at the current year.
        for (int i = 1940; i < maxYear; i++) {
            yearItems.add("" + i + (showUnit ? "年" : ""));
        }
    }

    public void fillMonths() {
        monthItems.clear();
        for (int i = 1; i <= 12; i++) {
            monthItems.add("" + i + (showUnit ? "月" : ""));
        }
    }

    public void fillDays(int days) {
        dayItems.clear();
        for (int i = 1; i <= days; i++) {
            dayItems.add("" + i + (showUnit ? "日" : ""));
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Cancel only dismisses; confirm notifies the listener when one is set, then dismisses
        // either way.
        switch (view.getId()) {
            case R.id.ce:
                dismiss();
                break;
            case R.id.cf:
                if (listener != null) {
                    // Month and day are zero-padded to two digits, so "7" becomes "07"; the year
                    // is sent as it is.
                    if (selectedMonth.length() == 1) {
                        selectedMonth = "0" + selectedMonth;
                    }
                    if (selectedDay.length() == 1) {
                        selectedDay = "0" + selectedDay;
                    }
                    listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                }
                dismiss();
                break;
        }
    }

    /**
     * Restyles every item view the adapter has created: the one whose text exactly equals
     * currentText gets the large, bold, dark style, and the rest get the normal size and the
     * lighter color.
     */
    public void highlightSelected(String currentText, TextWheelAdapter adapter) {
        ArrayList<View> views = adapter.getItemViews();
        int count = views.size();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) views.get(i);
            if (currentText.equals(textView.getText().toString())) {
                textView.setTextSize(selectedTextSize);
                textView.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_A1A3A9));
                textView.setTextSize(normalTextSize);
            }
        }
    }

    public void setDate(int year, int month, int day) {
        selectedYear = "" + year;
        selectedMonth = "" + month;
        selectedDay = "" + day;
        this.year = year;
        this.month = month;
        this.day = day;
    }
    public void setDateFromString(String initDate) {
        // Hyphens are removed and the first eight characters are read as yyyyMMdd, so "1990-03-07"
        // gives 1990, 3 and 7; a shorter or non-numeric string throws.
        setDate(Integer.valueOf(initDate.replace("-","").substring(0,4)),
                Integer.valueOf(initDate.replace("-","").substring(4,6)),
                Integer.valueOf(initDate.replace("-","").substring(6,8)));
    }

    private int indexOfYear(int value) {
        int offset = 1940;
        int index = 0;
        // Counts up from 1940, so 1990 maps to index 50; a year not in the list returns maxYear -
        // 1940, the list's size.
        for (int i = offset; i < maxYear; i++,index++) {
            if (i == value) return index;
        }
        return index;
    }

    public int daysInMonth(int year, int month) {
        int days = 0;
        // Gregorian rule: 2000 is a leap year, and 1900 is not.
        boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        for (int i = 1; i <= 12; i++) {
            // Months 1 to 12 select 31, 30 or the February count; any other month leaves days at
            // 0.
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
                case 2:
                    days = isLeapYear ? 29 : 28;
                    break;
            }
        }
        return days;
    }

    private int indexOfMonth(int value) {
        int index = 0;
        // Month m maps to m - 1; month 12 is never matched inside the loop, but the counter ends
        // at 11, the same index.
        for (int i = 1; i < 12; i++,index++) {
            if (value == i) return index;
        }
        return index;
    }
}
