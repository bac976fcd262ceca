/*
 * Plain Gson-mapped holder for the signed-in user. Fields without @SerializedName (id, name,
 * email, phone, image) take their JSON key from the field name, so renaming one of them changes
 * its key. Only name, email, phone, company id, company name and the employee flag have setters.
 * The id, image, company status and FCM flag keep the values that were read.
 */
package com.zenrira.ecabpassengerapp.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. The server's JSON is stored verbatim (prefs auth/user) and read back with
 * Gson, so the keys are the server's: id, name, email, phone, image, company_id, company_name,
 * company_status, is_employee, has_fcm_token.
 */
public class User {
    private int id;
    private String name;
    private String email;
    private String phone;
    private String image;
    @SerializedName("company_id")
    private Integer companyId;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("company_status")
    private String companyStatus;
    /**
     * The field is named employee, but its JSON key is is_employee and its getter is isEmployee.
     */
    @SerializedName("is_employee")
    private boolean employee;
    /**
     * A missing key leaves false.
     */
    @SerializedName("has_fcm_token")
    private boolean hasFcmToken;

    public User() {
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getImage() { return image; }
    public Integer getCompanyId() { return companyId; }
    public void setCompanyId(Integer companyId) { this.companyId = companyId; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getCompanyStatus() { return companyStatus; }
    public boolean isEmployee() { return employee; }
    public void setEmployee(boolean employee) { this.employee = employee; }
    public boolean isHasFcmToken() { return hasFcmToken; }
}
