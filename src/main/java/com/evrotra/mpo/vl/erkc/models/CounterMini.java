package com.evrotra.mpo.vl.erkc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * Класс "Прибор учета" в сокращенном виде
 * отличается от объекта "Прибор учета" меньшим числом полей
 */
public class CounterMini implements XMLObject<CounterMini>, Parcelable {

    private long id;                // int64        Идентификатор счетчика
    private long apartmentId;       // int64        Идентификатор квартиры/помещения
    private double oldVal;          // decimal      Старое значение (предыдущее показание)
    private double newVal;          // decimal      Новое значение   (текущее показание)
    private double consumption;     // decimal      Потребление (ресурс)
    private Date oldDate;           // date         Дата старого значения (предыдущего показания)
    private Date newDate;           // date         Дата нового значения  (текущего показания)
    private String typeOldIndication; // string       Тип старого показания (из справочника "Тип значения")
    private String typeNewIndication; // string       Тип нового показания (из справочника "Тип значения")
    private String counterNumber;   // string       Уникальный номер
    private String counterName;     // string       Наименование счетчика
    private String serviceTypeName; // string       название услуги, к которой относится счетчик
    private String typeScale;       // string       Поле "1 значащая"/"2 значащая"
    private String counterTypeName; // string       Тип прибора учета
    private int counterSize;        // int32        Размерность счетчика

    public CounterMini() {

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and apartmentId comes before
     * id, unlike the field declarations. If a field is added, removed or moved in one method but
     * not the other, every later value shifts.
     */
    protected CounterMini(Parcel in) {
        apartmentId = in.readLong();
        id = in.readLong();
        oldVal = in.readDouble();
        newVal = in.readDouble();
        consumption = in.readDouble();
        // Dates travel as Serializable objects. The cast fails if something other than a Date was
        // written at this position.
        oldDate = (Date) in.readSerializable();
        newDate = (Date) in.readSerializable();
        typeOldIndication = in.readString();
        typeNewIndication = in.readString();
        counterNumber = in.readString();
        counterName = in.readString();
        serviceTypeName = in.readString();
        typeScale = in.readString();
        counterTypeName = in.readString();
        counterSize = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR. newArray only allocates the array and leaves
     * every slot null.
     */
    public static final Creator<CounterMini> CREATOR = new Creator<CounterMini>() {
        @Override
        public CounterMini createFromParcel(Parcel in) {
            return new CounterMini(in);
        }

        @Override
        public CounterMini[] newArray(int size) {
            return new CounterMini[size];
        }
    };

    @Override
    public ArrayList<CounterMini> parseFromXML(String xml) {
        // Parsing stops at the end of the "InputCounters" list.
        String[] tags = new String[]{"InputCounterModel"};
        String[] stopTags = new String[]{"InputCounters"};
        return new XMLParser<CounterMini>(CounterMini.class, tags, stopTags).parseFromXML(xml);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(apartmentId);
        dest.writeLong(id);
        dest.writeDouble(oldVal);
        dest.writeDouble(newVal);
        dest.writeDouble(consumption);
        dest.writeSerializable(oldDate);
        dest.writeSerializable(newDate);
        dest.writeString(typeOldIndication);
        dest.writeString(typeNewIndication);
        dest.writeString(counterNumber);
        dest.writeString(counterName);
        dest.writeString(serviceTypeName);
        dest.writeString(typeScale);
        dest.writeString(counterTypeName);
        dest.writeInt(counterSize);
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Получение типа прибора учета с названием счетчика и значимостью
     * если тип прибора учета не определен, то возвращается название услуги,
     * к которой относится счетчик
     *
     * @return String        например "Тариф 2 (0,0), 2 значащая"
     */
    public String getCounterTypeNameExtended() {
        // A part counts as present only when it is non-null and non-empty, so a string of spaces
        // still counts. For example, counterName "Hot water" with counterTypeName "Tariff 2" and
        // typeScale "2 digits" gives "Hot water (Tariff 2), 2 digits".
        if (getCounterTypeName() != null && !getCounterTypeName().isEmpty()) {
            // Тип прибора учета определен
            if (getCounterName() != null && !getCounterName().isEmpty()) {
                // Если есть название прибора учета
                if (getTypeScale() != null && !getTypeScale().isEmpty()) {
                    // Если есть типScale, то учитываем его
                    return getCounterName() + " (" + getCounterTypeName() + "), " + getTypeScale();
                } else {
                    return getCounterName() + " (" + getCounterTypeName() + ")";
                }
            } else {
                if (getTypeScale() != null && !getTypeScale().isEmpty()) {
                    // Если есть типScale, то учитываем его
                    return getCounterTypeName() + ", " + getTypeScale();
                } else {
                    return getCounterTypeName();
                }
            }
        } else {
            // Тип прибора учета не определен
            if (getCounterName() != null && !getCounterName().isEmpty()) {
                // Если есть название прибора учета
                if (getTypeScale() != null && !getTypeScale().isEmpty()) {
                    // Если есть типScale, то учитываем его
                    return getCounterName() + " (" + getServiceTypeName() + "), " + getTypeScale();
                } else {
                    // In the fallback branches serviceTypeName is joined without a null check, so
                    // a null value appears as the text "null", as in "Hot water (null)".
                    return getCounterName() + " (" + getServiceTypeName() + ")";
                }
            } else {
                if (getTypeScale() != null && !getTypeScale().isEmpty()) {
                    // Если есть типScale, то учитываем его
                    return getServiceTypeName() + ", " + getTypeScale();
                } else {
                    // When all three parts are absent, serviceTypeName is returned as it is and
                    // may be null or empty.
                    return getServiceTypeName();
                }
            }
        }
    }

    public long getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(long apartmentId) {
        this.apartmentId = apartmentId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getOldVal() {
        return oldVal;
    }

    public void setOldVal(double oldVal) {
        this.oldVal = oldVal;
    }

    public double getNewVal() {
        return newVal;
    }

    public void setNewVal(double newVal) {
        this.newVal = newVal;
    }

    public double getConsumption() {
        return consumption;
    }

    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }

    public Date getOldDate() {
        return oldDate;
    }

    public void setOldDate(Date oldDate) {
        this.oldDate = oldDate;
    }

    public Date getNewDate() {
        return newDate;
    }

    public void setNewDate(Date newDate) {
        this.newDate = newDate;
    }

    public String getTypeOldIndication() {
        return typeOldIndication;
    }

    public void setTypeOldIndication(String typeOldIndication) {
        this.typeOldIndication = typeOldIndication;
    }

    public String getTypeNewIndication() {
        return typeNewIndication;
    }

    public void setTypeNewIndication(String typeNewIndication) {
        this.typeNewIndication = typeNewIndication;
    }

    public String getCounterNumber() {
        return counterNumber;
    }

    public void setCounterNumber(String counterNumber) {
        this.counterNumber = counterNumber;
    }

    public String getCounterName() {
        return counterName;
    }

    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    public String getTypeScale() {
        return typeScale;
    }

    public void setTypeScale(String typeScale) {
        this.typeScale = typeScale;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getCounterTypeName() {
        return counterTypeName;
    }

    public void setCounterTypeName(String counterTypeName) {
        this.counterTypeName = counterTypeName;
    }

    public int getCounterSize() {
        return counterSize;
    }

    public void setCounterSize(int counterSize) {
        this.counterSize = counterSize;
    }
}
