/*
 * Picks a portrait drawable id for a contact. It returns the default when either argument is null
 * and a role-based image when a role is set. Next comes the friend image for a friendWatchId or
 * contact type 5. Otherwise the image is matched by comparing the salutation with localized
 * relative and teacher names, each of which also has a short-number variant. An unmatched
 * salutation gets the default image.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.contact.bean.DbContact;

public class ContactPortraitHelper {

	/**
	 * The checks run in a fixed order, so a set role wins over friend status and friend status
	 * wins over the salutation.
	 */
	public static int getPortraitResource(Context context, DbContact contact) {
		if (contact == null || context == null) {
			return AppResources4.drawable.default_custom_default;
		}
		String salutation = contact.getSalutation();
		int id = AppResources4.drawable.default_custom_default;

		// Only whether the role is null is checked here; an unlisted role value still returns the
		// default through getPortraitResourceByRole.
		if (contact.getRole() != null) {
			return getPortraitResourceByRole(contact.getRole().intValue());
		}

		// friend
		if (contact.getFriendWatchId() != null
				|| (contact.getContactType() != null && 5 == contact.getContactType().intValue())) {
			return AppResources4.drawable.ic_portrait_friend;
		}
		// father
		if (context.getResources().getString(AppResources4.string.str_father).equals(salutation)
				|| context.getString(AppResources4.string.str_father_short_number).equals(salutation)) {
			return AppResources4.drawable.ic_portrait_father;
		}

		// mother
		if (context.getString(AppResources4.string.str_mother).equals(salutation)
				|| context.getString(AppResources4.string.str_mother_short_number).equals(salutation)) {
			return AppResources4.drawable.ic_portrait_mother;
		}

		if (context.getString(AppResources4.string.str_grandfather).equals(salutation)
				|| context.getString(AppResources4.string.str_grandfather_short_number).equals(salutation)) {
			return AppResources4.drawable.ic_portrait_grandfather;
		}
		if (context.getString(AppResources4.string.str_grandmother).equals(salutation)
				|| context.getString(AppResources4.string.str_grandmother_short_number).equals(salutation)) {
			return AppResources4.drawable.ic_portrait_grandmother;
		}
		if (context.getString(AppResources4.string.str_grandpa).equals(salutation)
				|| context.getString(AppResources4.string.str_grandpa_short_number).equals(salutation)) {
			return AppResources4.drawable.ic_portrait_grandpa;
		}
		if (context.getString(AppResources4.string.str_grandma).equals(salutation)
				|| context.getString(AppResources4.string.str_grandma_short_number).equals(salutation)) {
			return AppResources4.drawable.ic_portrait_grandma;
		}
		if (context.getString(AppResources4.string.str_brother).equals(salutation)
				|| context.getString(AppResources4.string.str_brother_short_number).equals(salutation)) {
			return AppResources4.drawable.ic_portrait_brother;
		}
		if (context.getString(AppResources4.string.str_sister).equals(salutation)
				|| context.getString(AppResources4.string.str_sister_short_number).equals(salutation)) {
			return AppResources4.drawable.ic_portrait_sister;
		}
		// The teacher match sets id instead of returning, and reaches the same result through the
		// final return.
		if (context.getString(AppResources4.string.str_teacher).equals(salutation)
				|| context.getString(AppResources4.string.str_teacher_short_number).equals(salutation)) {
			id = AppResources4.drawable.ic_portrait_teacher;
		}
		return id;
	}

	/**
	 * Maps role numbers 1 to 9 to relative and teacher images, while 0, 10 and any other value
	 * give the default. The role is logged on each call.
	 */
	public static int getPortraitResourceByRole(int role) {
		Logger.info("TAG", "role = " + role);
		int portraitResource = AppResources4.drawable.default_custom_default;
		switch (role) {
			case 0:
			case 10:
				portraitResource = AppResources4.drawable.default_custom_default;
				break;
			case 1:
				portraitResource = AppResources4.drawable.ic_portrait_father;
				break;
			case 2:
				portraitResource = AppResources4.drawable.ic_portrait_mother;
				break;
			case 3:
				portraitResource = AppResources4.drawable.ic_portrait_sister;
				break;
			case 4:
				portraitResource = AppResources4.drawable.ic_portrait_brother;
				break;
			case 5:
				portraitResource = AppResources4.drawable.ic_portrait_grandfather;
				break;
			case 6:
				portraitResource = AppResources4.drawable.ic_portrait_grandmother;
				break;
			case 7:
				portraitResource = AppResources4.drawable.ic_portrait_grandpa;
				break;
			case 8:
				portraitResource = AppResources4.drawable.ic_portrait_grandma;
				break;
			case 9:
				portraitResource = AppResources4.drawable.ic_portrait_teacher;
				break;
		}
		return portraitResource;
	}
}
