/**
 * Treats fields, return values and parameters in this package as non-null by default.
 */
@FieldsAreNonnullByDefault
@ReturnTypesAreNonnullByDefault
@ParametersAreNonnullByDefault
package com.dallemex.transactions;

import com.dallemex.annotations.FieldsAreNonnullByDefault;
import com.dallemex.annotations.ReturnTypesAreNonnullByDefault;

import javax.annotation.ParametersAreNonnullByDefault;
