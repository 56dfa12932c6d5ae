package com.torredex.preference;

class PreferenceStub {

}
