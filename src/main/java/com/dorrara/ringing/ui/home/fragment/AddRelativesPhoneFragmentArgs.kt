/*
 * Holds the five string arguments for the add/edit fragment and converts them to and from a
 * Bundle, using keys that match the property names. Every argument is required and non-null.
 * fromBundle throws IllegalArgumentException when a key is absent or is present with a null value.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddRelativesPhoneFragmentArgs(
		val familyNoId : String,
		val sequenceId : String,
		val nickname : String,
		val phone : String,
		val dialFlag : String
) : NavArgs{

	/**
	 * The keys written here must stay identical to those read in fromBundle, or a round trip fails
	 * with a missing-argument error.
	 */
	fun toBundle() : Bundle {
		val result = Bundle()
		result.putString("familyNoId", this.familyNoId)
		result.putString("sequenceId", this.sequenceId)
		result.putString("nickname", this.nickname)
		result.putString("phone", this.phone)
		result.putString("dialFlag", this.dialFlag)
		return result
	}

	companion object{

		@JvmStatic
		fun fromBundle(bundle : Bundle) : AddRelativesPhoneFragmentArgs{
			// Sets the bundle's class loader to this class's loader before any value is read from
			// it.
			bundle.classLoader = AddRelativesPhoneFragmentArgs::class.java.classLoader
			val __familyNoId : String
			// containsKey separates a missing key from a key stored with a null value, so each
			// case throws its own message.
			if(bundle.containsKey("familyNoId")){
				__familyNoId = bundle.getString("familyNoId")
						?: throw IllegalArgumentException("Argument \"familyNoId\" is marked as non-null but was passed a null value.")
			} else {
				throw IllegalArgumentException("Required argument \"familyNoId\" is missing and does not have an android:defaultValue")
			}
			val __sequenceId : String
			if(bundle.containsKey("sequenceId")){
				__sequenceId = bundle.getString("sequenceId")
						?: throw IllegalArgumentException("Argument \"sequenceId\" is marked as non-null but was passed a null value.")
			} else {
				throw IllegalArgumentException("Required argument \"sequenceId\" is missing and does not have an android:defaultValue")
			}
			val __nickname : String
			if(bundle.containsKey("nickname")){
				__nickname = bundle.getString("nickname")
						?: throw IllegalArgumentException("Argument \"nickname\" is marked as non-null but was passed a null value.")
			} else {
				throw IllegalArgumentException("Required argument \"nickname\" is missing and does not have an android:defaultValue")
			}
			val __phone : String
			if(bundle.containsKey("phone")){
				__phone = bundle.getString("phone")
						?: throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.")
			} else {
				throw IllegalArgumentException("Required argument \"phone\" is missing and does not have an android:defaultValue")
			}
			val __dialFlag : String
			if(bundle.containsKey("dialFlag")){
				__dialFlag = bundle.getString("dialFlag")
						?: throw IllegalArgumentException("Argument \"dialFlag\" is marked as non-null but was passed a null value.")
			} else {
				throw IllegalArgumentException("Required argument \"dialFlag\" is missing and does not have an android:defaultValue")
			}
			// The values are passed in constructor order: familyNoId, sequenceId, nickname, phone,
			// dialFlag.
			return AddRelativesPhoneFragmentArgs(__familyNoId, __sequenceId, __nickname, __phone, __dialFlag)
		}
	}
}
