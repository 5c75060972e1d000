/*
 * Makes the sign-in screen's result Parcelable. writeToParcel writes the outcome name, then a 0 or
 * 1 flag ahead of each optional part (the verify data and the error detail). CREATOR reads them
 * back in exactly that order, so the two methods must change together.
 */
package app.sdk.login.auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.sdk.login.ErrorCode;
import app.sdk.login.ErrorInfo;
import app.sdk.login.VerifyData;
import app.sdk.login.VerifyResult;

/**
 * What the sign-in screen hands back in its "authentication_result" extra: the outcome, the
 * verified token on success, the error detail otherwise.
 */
public final class LoginResult implements Parcelable {
    public final ErrorCode errorCode;
    /**
     * Not final because the constructor takes no verify data; it is assigned after construction,
     * as createFromParcel does.
     */
    public VerifyResult verifyResult;
    public final ErrorInfo errorInfo;

    public LoginResult(ErrorCode errorCode, ErrorInfo errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // errorCode must not be null: its name is written here and turned back into the constant
        // with valueOf when read.
        dest.writeString(errorCode.name());
        dest.writeInt(verifyResult == null ? 0 : 1);
        if (verifyResult != null) {
            dest.writeString(verifyResult.data.token);
            dest.writeLong(verifyResult.data.expiresIn);
        }
        dest.writeInt(errorInfo == null ? 0 : 1);
        if (errorInfo != null) {
            dest.writeInt(errorInfo.code);
            dest.writeString(errorInfo.message);
        }
    }

    public static final Creator<LoginResult> CREATOR = new Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel in) {
            ErrorCode errorCode = ErrorCode.valueOf(in.readString());
            // Java evaluates arguments left to right, so the token string is read before the long,
            // matching the order they were written in.
            VerifyResult verifyResult = in.readInt() == 0 ? null
                    : new VerifyResult(new VerifyData(in.readString(), in.readLong()));
            ErrorInfo errorInfo = in.readInt() == 0 ? null : new ErrorInfo(in.readInt(), in.readString());
            LoginResult result = new LoginResult(errorCode, errorInfo);
            result.verifyResult = verifyResult;
            return result;
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };
}
