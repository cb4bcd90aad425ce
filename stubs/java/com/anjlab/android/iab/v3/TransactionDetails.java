// Stand-in for the billing library's purchase details; no purchase goes through here, so none is made.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
