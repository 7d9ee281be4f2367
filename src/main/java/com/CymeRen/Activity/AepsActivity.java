package com.CymeRen.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened when the AEPS balance request gives no status. This code holds no logic of the screen: it
 * shows its title (the manifest label).
 */
public class AepsActivity extends AppCompatActivity {
}
