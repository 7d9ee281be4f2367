package com.CymeRen.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the ICICI AEPS tile and by a QR's PIN, with the customer's aadhar, mobile and bankIIN
 * extras. This code holds no logic of the screen: it shows its title (the manifest label).
 */
public class NewAeps extends AppCompatActivity {
}
