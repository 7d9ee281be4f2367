package com.CymeRen.Activity.AepsActivities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the AEPS tile once KYC is complete. This code holds no logic of the screen: it shows
 * its title (the manifest label).
 */
public class SearchCustomer extends AppCompatActivity {
}
