package com.elderia.locality.serviceapi;

import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.configuration.locality.ScheduleParser;
import com.elderia.mobility.client.configuration.locality.TimeRange;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.Regtypes;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.TimeHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Base class for all periodic services with a schedule
 */
public abstract class BasePeriodicControlWithSchedule extends BasePeriodicControl {

    /**
     * Milliseconds in one day.
     */
    private static final long DAYS_TO_MS = 86400000L;
    private TimeRange shiftStartEndTime;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is Sunday and 6 is Saturday.
     */
    private boolean[] shiftDays = new boolean[7];
    private boolean enabled;
    private Random random = new Random();
    private Regtypes setting;

    BasePeriodicControlWithSchedule(Regtypes... regtypes) {
        super(regtypes);
        // Requires at least one regtype; an empty array throws here.
        setting = regtypes[0]; // set this to the first regtype, it should be the schedule
    }

    @Override
    protected void updateConfig() {
        ScheduleParser scheduleParser = new ScheduleParser(PushedSetting.getString(setting));
        // Enabled only when the schedule allows it and the subclass check passes.
        enabled = scheduleParser.getEnabled() && getEnabled();
        shiftDays = scheduleParser.getShiftDays();
        shiftStartEndTime = scheduleParser.getTimeRange();
        setReportInterval(scheduleParser.getInterval());
    }

    @Override
    public void schedule() {
        schedule(true);
    }

    /**
     * Schedules an invocation, if necessary
     *
     * @param useRandomOffset When true, a random offset is added before the next invocation; when false, no
     *                        offset is used.
     */
    public void schedule(boolean useRandomOffset) {
        if (enabled) {
            long now = new Date().getTime();
            long randomOffset = (useRandomOffset) ? getRandomOffset() : 0;
            // The candidate is now plus the offset plus one period. -1 means no active day was
            // found.
            long nextRun = getNextRun(now + randomOffset, getPeriodInMillis(), shiftStartEndTime, shiftDays);
            if (nextRun != -1) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_PERIODIC_SERVICE_SCHEDULE_NEED_TO_RESCHEDULE,
                        getName(), TimeHelper.getTimeOfDayHHMM(nextRun), TimeHelper.getTimeStr(randomOffset / 1000), shiftStartEndTime.getStartTime(),
                        shiftStartEndTime.getEndTime());
                scheduleInvocation((nextRun - now), 0);
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_PERIODIC_SERVICE_SCHEDULE_FAILED_BLOCKED, getName());
            }

        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_PERIODIC_SERVICE_SCHEDULED_DISABLED, getName());
            // When disabled, any pending run is cancelled.
            stopInvocations();
        }
    }

    /**
     * Determines if all the booleans are true
     *
     * @return true if all the days are on
     */
    private static boolean isAllDays(boolean[] days) {
        for (boolean day : days) {
            if (!day) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines if the {@code timeRange} is continuous, i.e. its start equals its end and all days are active.
     *
     * @param timeRange to check
     * @param days      to check
     * @return true if the timerange is continuous, false otherwise
     */
    private static boolean isContinuousShift(TimeRange timeRange, boolean[] days) {
        // Equal start and end on every day means there is no window, so it may run any time.
        return (timeRange.getStartOffsetMillis() == timeRange.getEndOffsetMillis())
                && isAllDays(days);
    }

    static boolean isNeedToReschedule(long currentTest, boolean[] activeDays, TimeRange shiftStartEndTime) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(currentTest);
        int weekDayIndex = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs 1..7; shifting by one gives the array index.
        boolean isActiveDay = activeDays[weekDayIndex - 1];

        // Needed for shifts that cross midnight, which may have started on the previous day.
        calendar.setTimeInMillis(currentTest - DAYS_TO_MS);
        int weekDayIndexPreviousDay = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isActiveDayPreviousDay = activeDays[weekDayIndexPreviousDay - 1];

        // Returns false when the time falls inside an active shift. For an overnight shift such as
        // 22:00-06:00, 03:00 counts if the previous day was active.
        boolean rescheduleNeeded = true;
        if (isContinuousShift(shiftStartEndTime, activeDays)) {
            // Whenever there are no rules applied, don't intrude into the scheduling as it's always
            // okay to run any time.
            rescheduleNeeded = false;
        } else if (shiftStartEndTime.getStartOffsetMillis() < shiftStartEndTime.getEndOffsetMillis()) {
            // Start Time < EndTime
            if (isActiveDay
                    && (currentTest >= shiftStartEndTime.getShiftStartForDate(currentTest))
                    && (currentTest <= shiftStartEndTime.getShiftEndForDate(currentTest))) {
                rescheduleNeeded = false;
            }
        } else {
            // Start Time >= End Time
            if ((currentTest >= shiftStartEndTime.getShiftStartForDate(currentTest) && isActiveDay) ||
                    (currentTest <= shiftStartEndTime.getShiftEndForDate(currentTest - DAYS_TO_MS) && isActiveDayPreviousDay)) {
                rescheduleNeeded = false;
            }
        }
        return rescheduleNeeded;
    }

    static long getNextRun(long currentTest, long periodInMillis, TimeRange shiftStartEndTime, boolean[] activeDays) {
        long nextRun = -1;
        Calendar calendar = Calendar.getInstance();
        // Candidate time is one full period after the current time.
        long testTime = currentTest + periodInMillis;

        calendar.setTimeInMillis(testTime);
        int weekDayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        if (!isNeedToReschedule(testTime, activeDays, shiftStartEndTime)) {
            nextRun = testTime;
        } else if (activeDays[weekDayIndex]) {
            // On an active day, a candidate before today's shift start is moved to that start.
            long startTime = shiftStartEndTime.getShiftStartForDate(testTime);
            if (testTime <= startTime) {
                nextRun = startTime;
            }
        }

        if (nextRun == -1) {
            // find the _next_ day in the schedule
            for (int idx = weekDayIndex + 1; idx < weekDayIndex + 8; idx++) {
                // idx % 7 wraps the week, e.g. from Friday (5) it checks Saturday through the next
                // Friday. If no day is active, the result stays -1.
                if (activeDays[idx % 7]) {
                    // Moves forward whole days, then takes that day's shift start.
                    nextRun = shiftStartEndTime.getShiftStartForDate(testTime + (idx - weekDayIndex) * DAYS_TO_MS);
                    break;
                }
            }
        }
        return nextRun;
    }

    private int getRandomOffset() {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_PERIODIC_SERVICE_RANDOM_OFFSET,
                getName(), shiftStartEndTime.getStartOffsetMillis(),
                shiftStartEndTime.getRangeMillis(), getPeriod(), getPeriodInMillis());
        int offset = 0;
        if (getPeriod() != 0) {
            // The offset is below both the shift length and the period. For example, a 60-minute
            // period and a 2-hour shift give an offset under 3600000 ms. A period of 0 gives no
            // offset.
            offset = random.nextInt((int) Math.min(shiftStartEndTime.getRangeMillis(), getPeriodInMillis()));
        }
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_PERIODIC_SERVICE_RANDOM_OFFSET_RESULT,
                getName(), offset, offset / 1000 / 60);
        return offset;
    }

    /**
     * Can be overridden to add additional checks
     *
     * @return boolean
     */
    protected boolean getEnabled() {
        // Default adds no extra condition to the schedule.
        return true;
    }

}
