/*
 * Holds one service entry parsed from XML elements named "AccountService". It carries the Id, ten
 * name strings from ServiceTypeName to ExecutorGisName, three rates as doubles and the Created,
 * FromDate and ToDate dates. It has no logic beyond its accessors, each of which reads or writes
 * one field directly, so values are exactly what parsing or callers stored.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;
import java.util.Date;

public class Service implements XMLObject<Service> {
        private long Id;
        /**
         * Name fields start null, and their getters return null when neither the XML nor a caller
         * set them.
         */
        private String ServiceTypeName;
        private String ServiceShortName;
        private String ServiceLongName;
        private String OrgName;
        private String HouseHolderShortName;
        private String HouseHolderLongName;
        private String UnitName;
        private String AlgorithmName;
        private String ServiceTypeGroupName;
        private String ExecutorGisName;
        /**
         * CurrentRate, LastRate and ServiceNormRate are independent values; nothing here compares
         * or derives one from another, and an unset rate reads as 0.0.
         */
        private double CurrentRate;
        private double LastRate;
        private double ServiceNormRate;
        /**
         * Dates start null. Getters and setters pass Date objects by reference, so changing a
         * returned Date changes this service's state.
         */
        private Date Created;
        private Date FromDate;
        private Date ToDate;


        /**
         * Delegates to an XMLParser with the single element name "AccountService" and returns its
         * list unchanged.
         */
        @Override
        public ArrayList<Service> parseFromXML(String xml) {
                return new XMLParser<>(Service.class,
                        new String[]{"AccountService"}).parseFromXML(xml);
        }

        /**
         * Returns 0 for an entry whose Id was never set.
         */
        public long getId() {
                return Id;
        }

        public void setId(long id) {
                Id = id;
        }

        public String getServiceTypeName() {
                return ServiceTypeName;
        }

        public void setServiceTypeName(String serviceTypeName) {
                ServiceTypeName = serviceTypeName;
        }

        public String getServiceShortName() {
                return ServiceShortName;
        }

        public void setServiceShortName(String serviceShortName) {
                ServiceShortName = serviceShortName;
        }

        public String getServiceLongName() {
                return ServiceLongName;
        }

        public void setServiceLongName(String serviceLongName) {
                ServiceLongName = serviceLongName;
        }

        public String getOrgName() {
                return OrgName;
        }

        public void setOrgName(String orgName) {
                OrgName = orgName;
        }

        public String getHouseHolderShortName() {
                return HouseHolderShortName;
        }

        public void setHouseHolderShortName(String houseHolderShortName) {
                HouseHolderShortName = houseHolderShortName;
        }

        public String getHouseHolderLongName() {
                return HouseHolderLongName;
        }

        public void setHouseHolderLongName(String houseHolderLongName) {
                HouseHolderLongName = houseHolderLongName;
        }

        public String getUnitName() {
                return UnitName;
        }

        public void setUnitName(String unitName) {
                UnitName = unitName;
        }

        public String getAlgorithmName() {
                return AlgorithmName;
        }

        public void setAlgorithmName(String algorithmName) {
                AlgorithmName = algorithmName;
        }

        public String getServiceTypeGroupName() {
                return ServiceTypeGroupName;
        }

        public void setServiceTypeGroupName(String serviceTypeGroupName) {
                ServiceTypeGroupName = serviceTypeGroupName;
        }

        public String getExecutorGisName() {
                return ExecutorGisName;
        }

        public void setExecutorGisName(String executorGisName) {
                ExecutorGisName = executorGisName;
        }

        public double getCurrentRate() {
                return CurrentRate;
        }

        public void setCurrentRate(double currentRate) {
                CurrentRate = currentRate;
        }

        public double getLastRate() {
                return LastRate;
        }

        public void setLastRate(double lastRate) {
                LastRate = lastRate;
        }

        public double getServiceNormRate() {
                return ServiceNormRate;
        }

        public void setServiceNormRate(double serviceNormRate) {
                ServiceNormRate = serviceNormRate;
        }

        /**
         * Created is kept apart from the FromDate and ToDate pair; no accessor relates it to them.
         */
        public Date getCreated() {
                return Created;
        }

        public void setCreated(Date created) {
                Created = created;
        }

        /**
         * FromDate and ToDate are stored separately, with no check that FromDate comes before
         * ToDate.
         */
        public Date getFromDate() {
                return FromDate;
        }

        public void setFromDate(Date fromDate) {
                FromDate = fromDate;
        }

        public Date getToDate() {
                return ToDate;
        }

        /**
         * Accepts null, which clears the end date.
         */
        public void setToDate(Date toDate) {
                ToDate = toDate;
        }
}
