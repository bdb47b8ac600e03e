/*
 * Record of a resident's vacation period, parsed from ApartmentResidentVacation elements.
 * XMLParser fills the capitalised fields by exact tag name. Numbers become zero when their text is
 * empty, and dates go through Constants.parseServerDate. The accessors only read and write these
 * fields.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;
import java.util.Date;

public class Vacation implements XMLObject<Vacation> {

    /**
     * Field names, including the spelling in VacationFasetId and VacationFasetName, must match the
     * XML tags exactly. Otherwise those values are left at their defaults with no error.
     */
    private long Id;
    private long ResidentId;
    private int VacationFasetId;
    /**
     * Dates stay null when their tag is absent. When the tag is present, they hold whatever
     * Constants.parseServerDate returns for its text.
     */
    private Date FromDate;
    private Date ToDate;
    private Date Created;
    private Date DateDoc;
    private String PersonName;
    private String VacationFasetName;
    private String Comment;

    @Override
    public ArrayList<Vacation> parseFromXML(String xml) {
        return new XMLParser<>(Vacation.class, new String[]{ "ApartmentResidentVacation" })
                    .parseFromXML(xml);
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getResidentId() {
        return ResidentId;
    }

    public void setResidentId(long residentId) {
        ResidentId = residentId;
    }

    public int getVacationFasetId() {
        return VacationFasetId;
    }

    public void setVacationFasetId(int vacationFasetId) {
        VacationFasetId = vacationFasetId;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    public Date getDateDoc() {
        return DateDoc;
    }

    public void setDateDoc(Date dateDoc) {
        DateDoc = dateDoc;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getVacationFasetName() {
        return VacationFasetName;
    }

    public void setVacationFasetName(String vacationFasetName) {
        VacationFasetName = vacationFasetName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }
}
