// Stand-in for the maker's bdf framework.
package com.melnelor.bdf.base.result;

public record Result(boolean success, Object data) {
}
