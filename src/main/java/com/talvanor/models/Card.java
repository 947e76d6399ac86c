/*
 * Holds a card's ids, values, dates and credentials, built either from a JSON object or from a
 * Parcel when passed between Android components. Optional JSON keys become null fields, and
 * writeToParcel and the Parcel constructor carry those nulls through a 0 or 1 flag written ahead
 * of each nullable value. timeSinceUpdate turns the value update date into a short elapsed-time
 * phrase.
 */
package com.talvanor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Card implements Parcelable
{
    /**
     * Android looks up this static field by name to rebuild Card objects from a Parcel;
     * CardCreator delegates to the package-private Parcel constructor.
     */
    public static final Creator CREATOR = new CardCreator();
    public int cardId;
    public int partnerId;
    public String description;
    public Integer currentValue;
    public String alias;
    private Integer initialValue;
    private String insertDate;
    private String updateDate;
    private String valueUpdateDate;
    public String tangoMeter;
    public String cardNumber;
    public String cardPin;
    public String cardType;

    /**
     * card_id and partner_id are required, since getInt throws JSONException when a key is absent;
     * every other key is read only if present and otherwise left null.
     */
    public Card(JSONObject cardData) throws JSONException
    {
        cardId = cardData.getInt("card_id");
        partnerId = cardData.getInt("partner_id");
        initialValue = (cardData.has("initial_value") ? cardData
                .getInt("initial_value") : null);
        currentValue = (cardData.has("current_value") ? cardData
                .getInt("current_value") : null);
        insertDate = (cardData.has("insert_date") ? cardData
                .getString("insert_date") : null);
        updateDate = (cardData.has("update_date") ? cardData
                .getString("update_date") : null);
        valueUpdateDate = (cardData.has("value_update_date") ? cardData
                .getString("value_update_date") : null);
        tangoMeter = (cardData.has("tango_meter") ? cardData
                .getString("tango_meter") : null);
        cardNumber = (cardData.has("card_number") ? cardData
                .getString("card_number") : null);
        cardPin = (cardData.has("card_pin") ? cardData.getString("card_pin")
                : null);
        description = (cardData.has("description") ? cardData
                .getString("description") : null);
        cardType = (cardData.has("card_type") ? cardData
                .getString("card_type") : null);
        alias = (cardData.has("alias") ? cardData.getString("alias") : null);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the two ids, then for each
     * nullable field an int flag where 1 means a value follows. cardType comes before description
     * and alias is last; changing either method alone shifts every later read.
     */
    Card(Parcel in)
    {
        cardId = in.readInt();
        partnerId = in.readInt();

        int notNull = in.readInt();
        // The flag decides whether a value was written at all; reading a value after a 0 flag
        // would consume the next field's data.
        initialValue = (notNull == 1 ? in.readInt() : null);

        notNull = in.readInt();
        currentValue = (notNull == 1 ? in.readInt() : null);

        notNull = in.readInt();
        insertDate = (notNull == 1 ? in.readString() : null);

        notNull = in.readInt();
        updateDate = (notNull == 1 ? in.readString() : null);

        notNull = in.readInt();
        valueUpdateDate = (notNull == 1 ? in.readString() : null);

        notNull = in.readInt();
        tangoMeter = (notNull == 1 ? in.readString() : null);

        notNull = in.readInt();
        cardNumber = (notNull == 1 ? in.readString() : null);

        notNull = in.readInt();
        cardPin = (notNull == 1 ? in.readString() : null);

        notNull = in.readInt();
        cardType = (notNull == 1 ? in.readString() : null);

        notNull = in.readInt();
        description = (notNull == 1 ? in.readString() : null);

        notNull = in.readInt();
        alias = (notNull == 1 ? in.readString() : null);
    }

    /**
     * Expects valueUpdateDate to begin with a yyyy-MM-dd date, read from fixed character positions
     * 0-3, 5-6 and 8-9; a shorter string throws StringIndexOutOfBoundsException and non-digits
     * throw NumberFormatException. Any time of day in the string is ignored.
     */
    public final String timeSinceUpdate()
    {
        String result;

        if (valueUpdateDate == null)
        {
            result = "Never";
        } else
        {
            String updateYear = valueUpdateDate.substring(0, 4);
            String updateMonth = valueUpdateDate.substring(5, 7);
            String updateDay = valueUpdateDate.substring(8, 10);

            GregorianCalendar currentCal = new GregorianCalendar();

            // Calendar months are zero-based, so a month of 03 becomes 2.
            GregorianCalendar update = new GregorianCalendar(
                    Integer.parseInt(updateYear),
                    Integer.parseInt(updateMonth) - 1,
                    Integer.parseInt(updateDay));
            update.setTimeZone(TimeZone.getTimeZone("PST"));

            long milliDiff = currentCal.getTimeInMillis()
                    - update.getTimeInMillis();

            // Integer division truncates each unit, and months are counted as 30 days and years as
            // 12 such months. For 400 elapsed days: months 400/30=13, years 13/12=1, then days
            // 400%30=10 and months 13%12=1, giving "1 year, 1 month, 10 days ago".
            long secondsLapsed = milliDiff / 1000;
            long minutesLapsed = secondsLapsed / 60;
            long hoursLapsed = minutesLapsed / 60;
            int daysLapsed = (int) (hoursLapsed / 24);
            int monthsLapsed = daysLapsed / 30;
            int yearsLapsed = monthsLapsed / 12;

            // The remainders are taken only after the larger units are computed from the full
            // counts; reducing first would lose the years and months.
            daysLapsed = daysLapsed % 30;
            monthsLapsed = monthsLapsed % 12;

            result = "";
            if (yearsLapsed > 0)
            {
                if (yearsLapsed == 1)
                {
                    result += yearsLapsed + " year";
                } else
                {
                    result += yearsLapsed + " years";
                }
            }
            if (monthsLapsed > 0)
            {
                // A separator is added only when a larger unit was already written, so 45 days
                // gives "1 month, 15 days ago" with no leading comma.
                if (result.length() > 0)
                {
                    result += ", ";
                }

                if (monthsLapsed == 1)
                {
                    result += monthsLapsed + " month";
                } else
                {
                    result += monthsLapsed + " months";
                }
            }
            if (daysLapsed > 0)
            {
                if (result.length() > 0)
                {
                    result += ", ";
                }

                if (daysLapsed == 1)
                {
                    result += daysLapsed + " day";
                } else
                {
                    result += daysLapsed + " days";
                }
            }
            result += " ago";
            // With under one full day elapsed, all three counts are zero and the accumulated "
            // ago" is replaced by "Today".
            if (yearsLapsed == 0 && monthsLapsed == 0 && daysLapsed == 0)
            {
                result = "Today";
            }
        }
        return result;
    }

    /**
     * No file descriptors are written, so the contents bitmask is 0.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes this card into a Parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Field order here must match the Parcel constructor, read for read.
        parcel.writeInt(cardId);
        parcel.writeInt(partnerId);

        // Each nullable field is written as flag 0 alone, or flag 1 followed by its value, so
        // nulls survive the round trip.
        if (initialValue == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(initialValue);
        }

        if (currentValue == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(currentValue);
        }

        if (insertDate == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(insertDate);
        }

        if (updateDate == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(updateDate);
        }

        if (valueUpdateDate == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(valueUpdateDate);
        }

        if (tangoMeter == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(tangoMeter);
        }

        if (cardNumber == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(cardNumber);
        }

        if (cardPin == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(cardPin);
        }

        if (cardType == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(cardType);
        }

        if (description == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(description);
        }

        if (alias == null)
        {
            parcel.writeInt(0);
        } else
        {
            parcel.writeInt(1);
            parcel.writeString(alias);
        }

    }

}
