/*
 * Holds one group's hospital, department and display details as plain read-only data, together
 * with the group's doctors.
 */
package com.dorrara.ringing.ui.mine.bean

/**
 * equals, hashCode and copy use all fourteen properties; copy is shallow, so a copy shares the
 * same doctorList and changes to that list show in both.
 */
data class DoctorGroup(val departmentId:String,
                       val departmentName:String,
                       val description:String,
                       val doctorList:MutableList<Doctor>,
                       val groupAdvantage:String,
                       val groupId:String,
                       val groupName:String,
                       val groupPhoto:String,
                       val groupQrcode:String,
                       val hospitalId:String,
                       val hospitalName:String,
                       val orgId:String,
                       val pickupPlace:String,
                       val serviceTime:String 
)
