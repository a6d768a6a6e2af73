package com.zalmedor.kitasatu.ui.customer.add;

import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookCustomerAddActivity;

/**
 * Adds a customer after the email check of the customer list: the guestbook's add-customer form,
 * started without a "messages_id", which saves through customer/add_customer and returns the
 * new customer as "data".
 */
public class CustomerAddActivity extends GuestbookCustomerAddActivity {
}
