package com.lanbezo.comm;

/**
 * Numeric tags that key TagMap entries and are written as "{ tag value }" by TagMap.comm and
 * Supplier.comm. Values are wire identifiers, not ordinals: they are neither contiguous nor
 * sorted. Each must stay unique, or two fields would share one map slot.
 */
public interface Tag {
	
	/** Username. */
	int USERNAME = 21;

	/** Password. */
	int PASSWORD = 22;

	/** The e-mail address tag. */
	int EMAIL = 31;

	/** Shipping person/department name. */
	int SHIPPING_PERSON_NAME = 103;

	/** Shipping address name. */
	int SHIPPING_NAME = 4;

	/** Line 1 of shipping address. */
	int SHIPPING_ADDR_1 = 5;

	/** Line 2 of shipping address. */
	int SHIPPING_ADDR_2 = 6;

	/** Line 3 of shipping address. */
	int SHIPPING_ADDR_3 = 36;
	
	/** Line 4 of shipping address. */
	int SHIPPING_ADDR_4 = 280;

	/** The shipping city. */
	int SHIPPING_CITY = 7;

	/** The shipping state. */
	int SHIPPING_STATE = 8;

	/** United States zip code. */
	int SHIPPING_ZIP = 9;

	/** The shipping country. */
	int SHIPPING_COUNTRY = 37;

	/** United States zip+4 extension. */
	int SHIPPING_ZIP_EXT = 102;

	/** The shipping county. */
	int SHIPPING_COUNTY = 281;

	/** The shipping method, i.e. UPS Ground */
	int SHIPPING_VIA = 17;

	/** Attention */
	int SHIPPING_ATTENTION = 38;

	/** The shipping phone number. */
	int SHIPPING_PHONE_NUMBER = 145;

	/** The shipping phone extension. */
	int SHIPPING_PHONE_EXT = 146;

	/** The shipping fax number. */
	int SHIPPING_FAX = 147;

	/** The shipping fax extension. */
	int SHIPPING_FAX_EXT = 148;

	/** The shipping e-mail address. */
	int SHIPPING_EMAIL = 149;

	/** The sender name. */
	int BILLING_NAME = 10;

	/** Line 1 of the sender's address. */
	int BILLING_ADDR_1 = 11;

	/** Line 2 of the sender's address. */
	int BILLING_ADDR_2 = 12;

	/** Line 3 of the sender's address. */
	int BILLING_ADDR_3 = 39;
	
	/** Line 4 of the sender's address. */
	int BILLING_ADDR_4 = 278;

	/** The sender city. */
	int BILLING_CITY = 13;

	/** The sender state. */
	int BILLING_STATE = 14;

	/** United States zip code */
	int BILLING_ZIP = 15;

	/** The billing country. */
	int BILLING_COUNTRY = 40;
	
	/** The billing county. */
	int BILLING_COUNTY = 279;

	/** The billing phone number */
	int BILLING_PHONE = 98;

	/** The billing phone number extension */
	int BILLING_PHONE_EXT = 99;

	/** A list of supported locales in language-Country format
	 *  (e.g., "en-US,fr-FR"). */
	int LOCALES = 130;
	
	/** Indicates locales are to be set rather than added to. */
	int LOCALES_SET = 187;
	
	int CART_NAME = 201;
	
	/**
	 * Separate tag from CART_NAME, so setting one neither sets nor clears the other.
	 */
	int CART_NAME_CASE_INSENSITIVE = 227;
	
	/** Indicates the URL DNS name of the end customer's cart. */
	int CART_SITE = 246;
	
	int BILLING_COST_CODE = 69;
	
	/**
	 * The end customer's UI locale in language-country format (e.g., "en-US").
	 */
	int BILLING_LOCALE = 96;
	
	int SPECIAL_HANDL_INST = 164;
	
	/** Purchase Order Number. */
	int PO_NUMBER = 58;
	
	int ACCOUNT_NUMBER = 60;
	
	/** Indicates the payment method to be used by the end customer. */
	int PAYMENT_TYPE = 247;
	
	int CC_NAME = 79;
	
	int CC_TYPE = 76;
	
	int CC_NUMBER = 88;
	
	int CC_EXPIRATION = 78;
	
	/**
	 * The list of supplier partner ids for which and only for which the order
	 * is to be submitted.
	 */
	int VENDOR_LIST = 229;
	
	int CONTACT_COMPANY = 24;
	
	int CONTACT_FIRST_NAME = 23;
	
	int CONTACT_LAST_NAME = 33;
	
	/** The portal's order number */
	int EBROKER_ORDER_ID = 235;

}
