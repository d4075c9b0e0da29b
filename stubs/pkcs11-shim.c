/*
 * Stand-in for the USB token's PKCS#11 driver (the file the program loads from %windir%\system32):
 * a shim in front of SoftHSM2's libsofthsm2.so that passes every call on, except C_GetSlotList,
 * which lists only initialised tokens (SoftHSM always adds an empty one) and lists none while
 * the file named by $USB_TOKEN_UNPLUGGED exists (the token is "unplugged").
 * Built by stubs/softhsm-token.sh: gcc -shared -fPIC -o <lib> pkcs11-shim.c -ldl
 * The real library is $SOFTHSM2_LIB, or the path given at build time with -DSOFTHSM2_LIB=...
 */
#include <dlfcn.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* The few PKCS#11 (v2.x) types the shim needs; CK_ULONG is unsigned long on Linux. */
typedef unsigned long CK_RV;
typedef unsigned long CK_ULONG;
typedef unsigned char CK_BBOOL;
typedef struct { unsigned char major, minor; } CK_VERSION;
typedef struct {
	unsigned char label[32], manufacturerID[32], model[16], serialNumber[16];
	CK_ULONG flags, maxSessions, sessions, maxRwSessions, rwSessions, maxPinLen, minPinLen,
		totalPublicMemory, freePublicMemory, totalPrivateMemory, freePrivateMemory;
	CK_VERSION hardwareVersion, firmwareVersion;
	unsigned char utcTime[16];
} CK_TOKEN_INFO;
/* CK_FUNCTION_LIST: the version, then 68 function pointers; C_GetSlotList is the 5th, C_GetTokenInfo the 7th. */
typedef struct { CK_VERSION version; void *fn[68]; } CK_FUNCTION_LIST;
typedef CK_RV (*GetFunctionList)(CK_FUNCTION_LIST **);
typedef CK_RV (*GetSlotList)(CK_BBOOL, CK_ULONG *, CK_ULONG *);
typedef CK_RV (*GetTokenInfo)(CK_ULONG, CK_TOKEN_INFO *);

#define CKR_OK 0UL
#define CKR_GENERAL_ERROR 5UL
#define CKR_BUFFER_TOO_SMALL 0x150UL
#define CKF_TOKEN_INITIALIZED 0x400UL
#ifndef SOFTHSM2_LIB
#define SOFTHSM2_LIB "/usr/lib/softhsm/libsofthsm2.so"
#endif

static CK_FUNCTION_LIST *real;
static CK_FUNCTION_LIST shim;

static CK_RV shim_GetSlotList(CK_BBOOL tokenPresent, CK_ULONG *slots, CK_ULONG *count) {
	const char *marker = getenv("USB_TOKEN_UNPLUGGED");
	CK_ULONG n = 0, i, kept = 0, *all;
	CK_TOKEN_INFO info;
	CK_RV rv;

	if (count == NULL)
		return ((GetSlotList) real->fn[4])(tokenPresent, slots, count);
	if (marker != NULL && *marker != '\0' && access(marker, F_OK) == 0) {
		*count = 0;
		return CKR_OK;
	}
	rv = ((GetSlotList) real->fn[4])(tokenPresent, NULL, &n);
	if (rv != CKR_OK)
		return rv;
	all = calloc(n + 1, sizeof(CK_ULONG));
	if (all == NULL)
		return CKR_GENERAL_ERROR;
	rv = ((GetSlotList) real->fn[4])(tokenPresent, all, &n);
	for (i = 0; rv == CKR_OK && i < n; i++) {
		if (((GetTokenInfo) real->fn[6])(all[i], &info) == CKR_OK && (info.flags & CKF_TOKEN_INITIALIZED))
			all[kept++] = all[i];
	}
	if (rv == CKR_OK && slots != NULL) {
		if (*count < kept)
			rv = CKR_BUFFER_TOO_SMALL;
		else
			memcpy(slots, all, kept * sizeof(CK_ULONG));
	}
	*count = kept;
	free(all);
	return rv;
}

CK_RV C_GetFunctionList(CK_FUNCTION_LIST **list) {
	if (real == NULL) {
		const char *path = getenv("SOFTHSM2_LIB");
		void *lib = dlopen(path != NULL && *path != '\0' ? path : SOFTHSM2_LIB, RTLD_NOW | RTLD_LOCAL);
		GetFunctionList get = lib != NULL ? (GetFunctionList) dlsym(lib, "C_GetFunctionList") : NULL;
		if (get == NULL || get(&real) != CKR_OK || real == NULL) {
			real = NULL;
			return CKR_GENERAL_ERROR;
		}
		shim = *real;
		shim.fn[3] = (void *) C_GetFunctionList;
		shim.fn[4] = (void *) shim_GetSlotList;
	}
	*list = &shim;
	return CKR_OK;
}
