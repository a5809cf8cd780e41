package com.wrbug.editspinner;

public class EditSpinner {
}
