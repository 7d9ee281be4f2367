package com.CymeRen.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened when the member's AEPS KYC is missing or rejected, with the rejection extra. This code
 * holds no logic of the screen: it shows its title (the manifest label).
 */
public class AepsKyc extends AppCompatActivity {
}
